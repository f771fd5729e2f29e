/*
 * Builds the backtick-quoted name of a modification trigger from a table name and trigger type;
 * either argument being null throws.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public abstract class TriggerNames {
    public static String triggerName(String tableName, String triggerType) {
        Intrinsics.checkNotNullParameter(tableName, "tableName");
        Intrinsics.checkNotNullParameter(triggerType, "triggerType");
        // Example: table "items" with type "INSERT" gives
        // `room_table_modification_trigger_items_INSERT`.
        return "`room_table_modification_trigger_" + tableName + '_' + triggerType + '`';
    }
}

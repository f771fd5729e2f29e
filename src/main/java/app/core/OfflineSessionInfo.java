/*
 * An immutable record of the chosen store, together with its scope, department and operator. Only
 * scope, department and store id feed sessionKey; the name, code, address and operator are carried
 * along.
 */
package app.core;

/**
 * The store picked for offline counting into the cloud pool, saved per scope.
 */
public final class OfflineSessionInfo {
    public final EnvironmentType scope;
    public final String department;
    public final int storeId;
    public final String storeName;
    public final String storeCode;
    public final String locationAddress;
    public final String operatorName;

    public OfflineSessionInfo(EnvironmentType scope, String department, int storeId, String storeName, String storeCode, String locationAddress, String operatorName) {
        this.scope = scope;
        this.department = department;
        this.storeId = storeId;
        this.storeName = storeName;
        this.storeCode = storeCode;
        this.locationAddress = locationAddress;
        this.operatorName = operatorName;
    }

    /** Key of this pool's boxes in the database. */
    public String sessionKey() {
        // For example, scope key "a", department "D" and store 12 give "offline:a:D:12", so
        // renaming a store or changing its operator keeps the same key and the same boxes.
        return "offline:" + scope.key + ":" + department + ":" + storeId;
    }
}

/*
 * Answers whether the device runs Android VanillaIceCream or later. A release build counts from
 * API 35. On API 34, a preview build counts when its codename sorts at or after that name. The
 * static block queries SdkExtensions once, when the class is first initialized.
 */
package app.core;

import android.os.Build;
import android.os.ext.SdkExtensions;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public abstract class AndroidVersionUtils {
    static {
        // SdkExtensions is only called on API 30 and above. Lower levels skip all four queries.
        int i = Build.VERSION.SDK_INT;
        if (i >= 30) {
            SdkExtensions.getExtensionVersion(30);
        }
        if (i >= 30) {
            SdkExtensions.getExtensionVersion(31);
        }
        if (i >= 30) {
            SdkExtensions.getExtensionVersion(33);
        }
        if (i >= 30) {
            SdkExtensions.getExtensionVersion(1000000);
        }
    }

    public static final boolean isAtLeastVanillaIceCream() {
        if (Build.VERSION.SDK_INT >= 35) {
            return true;
        }
        // On API 34 a codename of REL marks a release build, so the codename check is skipped. For
        // a preview, a codename of VanillaIceCream compares equal after upper-casing and returns
        // true.
        if (Build.VERSION.SDK_INT >= 34) {
            String CODENAME = Build.VERSION.CODENAME;
            Intrinsics.checkNotNullExpressionValue(CODENAME, "CODENAME");
            if (!"REL".equals(CODENAME)) {
                // Locale.ROOT keeps the upper-casing independent of the device language, so both
                // sides of the comparison are cased the same way.
                Locale locale = Locale.ROOT;
                String upperCase = CODENAME.toUpperCase(locale);
                Intrinsics.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase(Locale.ROOT)");
                String upperCase2 = "VanillaIceCream".toUpperCase(locale);
                Intrinsics.checkNotNullExpressionValue(upperCase2, "this as java.lang.String).toUpperCase(Locale.ROOT)");
                if (upperCase.compareTo(upperCase2) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }
}

package app.core;

import android.os.Build;

import java.util.Locale;

public abstract class AndroidVersionUtils {
    static {
        int i = Build.VERSION.SDK_INT;
        if (i >= 30) {
            SdkExtensionsCompat.getExtensionVersion(30);
        }
        if (i >= 30) {
            SdkExtensionsCompat.getExtensionVersion(31);
        }
        if (i >= 30) {
            SdkExtensionsCompat.getExtensionVersion(33);
        }
        if (i >= 30) {
            SdkExtensionsCompat.getExtensionVersion(1000000);
        }
    }

    /**
     * True on API 35 and above. Also true on API 34 preview builds whose upper-cased codename
     * sorts at or after "VANILLAICECREAM", for example the codename "VanillaIceCream" itself.
     */
    public static final boolean isAtLeastVanillaIceCream() {
        if (Build.VERSION.SDK_INT >= 35) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= 34) {
            String CODENAME = Build.VERSION.CODENAME;
            Checks.checkExpression("CODENAME", CODENAME);
            // Release builds report "REL", so a final API 34 build returns false.
            if (!"REL".equals(CODENAME)) {
                Locale locale = Locale.ROOT;
                String upperCase = CODENAME.toUpperCase(locale);
                Checks.checkExpression("this as java.lang.String).toUpperCase(Locale.ROOT)", upperCase);
                String upperCase2 = "VanillaIceCream".toUpperCase(locale);
                Checks.checkExpression("this as java.lang.String).toUpperCase(Locale.ROOT)", upperCase2);
                if (upperCase.compareTo(upperCase2) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }
}

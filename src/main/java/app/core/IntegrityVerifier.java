/*
 * Takes the SHA-256 digest of each certificate the installed package is signed with and compares
 * it against an allow-list. It returns on the first match and otherwise throws SecurityException.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The app's integrity check before a portal page loads: the installed app must be signed with one
 * of the release signing keys (SHA-256 of the certificate). The release keys' digests are not part
 * of this source, so the list is empty and no build can be verified: every check refuses.
 */
public final class IntegrityVerifier {
    /**
     * Entries must be lowercase hex without separators, the form the loop builds, because contains
     * compares exact strings.
     */
    static final List<String> RELEASE_CERT_SHA256 = Arrays.asList();

    public static void verify(Context context) {
        try {
            // A package with no signatures skips the loop and reaches the final throw.
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null) {
                for (Signature signature : signatures) {
                    byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
                    StringBuilder hex = new StringBuilder();
                    // Each byte gives two lowercase digits under Locale.ROOT, so byte -1 gives ff
                    // and a 32-byte digest becomes 64 characters.
                    for (byte b : digest) hex.append(String.format(Locale.ROOT, "%02x", b));
                    if (RELEASE_CERT_SHA256.contains(hex.toString())) return;
                }
            }
        } catch (Exception e) {
            // Any failure while looking up the package or hashing, such as NameNotFoundException,
            // becomes a SecurityException without the cause attached.
            throw new SecurityException("App integrity verification failed.");
        }
        throw new SecurityException("App integrity verification failed: this build is not signed with a release key.");
    }
}

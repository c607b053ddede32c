/*
 * Reports the running Kotlin standard library's version string, or null when that library is
 * absent.
 */
package version.info;

import androidx.annotation.Nullable;

import kotlin.KotlinVersion;

public final class KotlinVersionHelper {

    @Nullable
    public static String getKotlinVersion() {
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}

/*
 * Holds the shared Hook delegate, volatile so every thread sees a replacement; it starts as
 * NoOpHook.
 */
package ads.identifier;

import android.annotation.TargetApi;

public final class HookRegistry {
    public static volatile Hook delegate = new NoOpHook();

    public static void applyLevel(int flags) {
    }

    @TargetApi(28)
    public static void warmUp() {

    }

}

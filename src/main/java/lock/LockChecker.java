package lock;

import android.content.Context;

import app.core.PinLock;

/**
 * Tells whether the app lock is on: a PIN is stored, so the locked screens guard the app.
 */
public class LockChecker {

    public LockChecker(Context context) {
    }

    public boolean isLocked() {
        return PinLock.hasPasscode();
    }
}

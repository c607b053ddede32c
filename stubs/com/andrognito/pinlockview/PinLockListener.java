// Stand-in for the PIN keypad library's listener (not served).
// PinLockView calls onComplete(pin) once the entry reaches the PIN length, onPinChange() after each
// digit or delete, onEmpty() when a delete leaves the entry empty.
package com.andrognito.pinlockview;

public interface PinLockListener {

    void onComplete(String pin);

    void onPinChange();

    void onEmpty();
}

// Stand-in for pinlockview's PinLockListener (com.andrognito.pinlockview, not served): what the PIN pad reports.
package com.andrognito.pinlockview;

public interface PinLockListener {

    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}

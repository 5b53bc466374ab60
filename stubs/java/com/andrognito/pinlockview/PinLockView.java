// Stand-in for pinlockview's PinLockView (com.andrognito.pinlockview, not served): a key pad for a 4-digit PIN.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

public class PinLockView extends LinearLayout {
    /**
     * Fixed at four; the library takes the length from a layout attribute or setPinLength.
     */
    static final int PIN_LENGTH = 4;
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "Del"};

    private final StringBuilder pin = new StringBuilder();
    private PinLockListener listener;
    private IndicatorDots indicatorDots;

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int r = 0; r < 4; r++) {
            LinearLayout row = new LinearLayout(context);
            for (int c = 0; c < 3; c++) {
                final String key = KEYS[r * 3 + c];
                Button button = new Button(context);
                button.setText(key);
                button.setTag(key);
                button.setVisibility(key.isEmpty() ? INVISIBLE : VISIBLE);
                button.setOnClickListener(v -> press(key));
                row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        this.indicatorDots = indicatorDots;
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    private void press(String key) {
        if (key.equals("Del")) {
            if (pin.length() > 0) pin.setLength(pin.length() - 1);
        } else if (pin.length() < PIN_LENGTH) {
            pin.append(key);
        }
        String typed = pin.toString();
        // The library keeps a full PIN until resetPinLockView is called; this stub clears it by
        // itself.
        if (typed.length() == PIN_LENGTH) pin.setLength(0); // a full PIN is handed over and the pad starts again
        if (indicatorDots != null) indicatorDots.fill(pin.length());
        if (listener == null) return;
        if (typed.isEmpty()) listener.onEmpty();
        else if (typed.length() == PIN_LENGTH) listener.onComplete(typed);
        else listener.onPinChange(typed.length(), typed);
    }
}

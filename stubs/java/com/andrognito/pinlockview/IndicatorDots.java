// Stand-in for pinlockview's IndicatorDots (com.andrognito.pinlockview, not served): one dot per PIN digit typed.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class IndicatorDots extends TextView {

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        fill(0);
    }

    /**
     * Always four text dots; the library's count follows the pad's length.
     */
    void fill(int length) {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < PinLockView.PIN_LENGTH; i++) {
            dots.append(i < length ? "\u25CF " : "\u25CB ");
        }
        setText(dots.toString().trim());
    }
}

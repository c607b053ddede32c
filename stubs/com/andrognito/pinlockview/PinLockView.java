// Stand-in for the PIN keypad library's PinLockView (not served): keys 1-9, 0 and a delete key.
// The PinLockListener hears each change and the completed entry; the attached IndicatorDots show how
// many digits are in; resetPinLockView() clears the entry.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.Space;

public class PinLockView extends GridLayout {

    private IndicatorDots indicatorDots;
    private PinLockListener listener;
    private int pinLength = 4;
    private String pin = "";
    private final ImageButton deleteButton;

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        for (char key : "123456789 0".toCharArray()) {
            if (key == ' ') {
                addView(new Space(context));
                continue;
            }
            Button button = new Button(context);
            button.setText(String.valueOf(key));
            button.setOnClickListener(v -> press(key));
            addView(button);
        }
        deleteButton = new ImageButton(context);
        deleteButton.setContentDescription("Delete");
        deleteButton.setOnClickListener(v -> delete());
        addView(deleteButton);
    }

    private void press(char digit) {
        if (pin.length() >= pinLength) {
            return;
        }
        pin += digit;
        changed();
        if (pin.length() == pinLength && listener != null) {
            listener.onComplete(pin);
        }
    }

    private void delete() {
        if (pin.isEmpty()) {
            return;
        }
        pin = pin.substring(0, pin.length() - 1);
        changed();
        if (pin.isEmpty() && listener != null) {
            listener.onEmpty();
        }
    }

    private void changed() {
        if (indicatorDots != null) {
            indicatorDots.update(pin.length(), pinLength);
        }
        if (listener != null) {
            listener.onPinChange();
        }
    }

    // Clears the entry without telling the listener.
    public void resetPinLockView() {
        pin = "";
        if (indicatorDots != null) {
            indicatorDots.update(0, pinLength);
        }
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        this.indicatorDots = indicatorDots;
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
    }

    public int getPinLength() {
        return pinLength;
    }

    public void setTextColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Button) {
                ((Button) child).setTextColor(color);
            }
        }
    }

    public void setDeleteButtonDrawable(Drawable drawable) {
        deleteButton.setImageDrawable(drawable);
    }
}

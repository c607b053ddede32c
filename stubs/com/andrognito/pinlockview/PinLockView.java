// Stand-in for the PIN keypad library's PinLockView (not served): keys 1-9, 0 and a delete key.
// The s10 listener hears each change and the completed entry; the IndicatorDots in n show how many
// digits are in; a() clears the entry.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.Space;

import com.p7700g.p99005.s10;

public class PinLockView extends GridLayout {

    public IndicatorDots n;
    private s10 listener;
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
            listener.a(pin);
        }
    }

    private void delete() {
        if (pin.isEmpty()) {
            return;
        }
        pin = pin.substring(0, pin.length() - 1);
        changed();
        if (pin.isEmpty() && listener != null) {
            listener.c();
        }
    }

    private void changed() {
        if (n != null) {
            n.update(pin.length(), pinLength);
        }
        if (listener != null) {
            listener.b();
        }
    }

    // Clears the entry without telling the listener.
    public void a() {
        pin = "";
        if (n != null) {
            n.update(0, pinLength);
        }
    }

    public void setPinLockListener(s10 listener) {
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

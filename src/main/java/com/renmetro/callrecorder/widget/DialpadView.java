package com.renmetro.callrecorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;
import com.renmetro.callrecorder.R;

/**
 * A PIN keypad: digits 1-9 in three rows, then reset, 0 and backspace. Backspace and reset start
 * disabled; the screen enables them as the entry goes on.
 */
public class DialpadView extends LinearLayout {

    public interface DialpadListener {
        void onDigitPressed(int digit);

        void onBackspace();

        void reset();
    }

    public final Button[] digitButtons = new Button[10];
    public Button backspaceButton;
    public Button resetButton;
    public DialpadListener listener;

    public DialpadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            for (int col = 0; col < 3; col++) {
                Button button = new MaterialButton(context);
                button.setMaxLines(1);
                button.setPadding(0, 0, 0, 0);
                if (row < 3 || col == 1) {
                    int digit = row < 3 ? row * 3 + col + 1 : 0;
                    button.setText(String.valueOf(digit));
                    button.setOnClickListener(v -> {
                        if (listener != null) listener.onDigitPressed(digit);
                    });
                    digitButtons[digit] = button;
                } else if (col == 0) {
                    button.setText(R.string.dialpad_reset);
                    button.setOnClickListener(v -> {
                        if (listener != null) listener.reset();
                    });
                    resetButton = button;
                } else {
                    button.setText(R.string.dialpad_backspace);
                    button.setOnClickListener(v -> {
                        if (listener != null) listener.onBackspace();
                    });
                    backspaceButton = button;
                }
                LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                params.setMargins(8, 8, 8, 8);
                line.addView(button, params);
            }
        }
        setBackspaceEnabled(false);
        setResetEnabled(false);
    }

    public void setOnButtonClickListener(DialpadListener listener) {
        this.listener = listener;
    }

    public void setBackspaceEnabled(boolean enabled) {
        backspaceButton.setEnabled(enabled);
    }

    public void setResetEnabled(boolean enabled) {
        resetButton.setEnabled(enabled);
    }
}

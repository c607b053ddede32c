package com.a4u.mp;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.renmetro.callrecorder.R;

import java.util.Arrays;

import app.core.AppPreferences;

/**
 * A preference row that offers its entries on click and stores the chosen entry value under its
 * key in AppPreferences; the summary shows the chosen entry.
 */
public class MaterialChoicePreference extends MaterialStandardPreference {

    public interface OnInputListener {
        void onInput(String value);
    }

    public final String key;
    public final String defaultValue;
    public final CharSequence[] entries;
    public final CharSequence[] entryValues;
    public OnInputListener onInputListener;

    public MaterialChoicePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialChoicePreference);
        key = a.getString(R.styleable.MaterialChoicePreference_mp_key);
        defaultValue = a.getString(R.styleable.MaterialChoicePreference_mp_defaultValue);
        entries = a.getTextArray(R.styleable.MaterialChoicePreference_mp_entries);
        entryValues = a.getTextArray(R.styleable.MaterialChoicePreference_mp_entryValues);
        a.recycle();
        int index = indexOfValue();
        if (index >= 0) setSummary(entries[index]);
        setOnClickListener(v -> showChoices());
    }

    public void setOnInputListener(OnInputListener listener) {
        onInputListener = listener;
    }

    private int indexOfValue() {
        return Arrays.asList(entryValues).indexOf(AppPreferences.getString(key, defaultValue));
    }

    private void showChoices() {
        new MaterialAlertDialogBuilder(getContext())
                .setTitle(titleView.getText())
                .setSingleChoiceItems(entries, indexOfValue(), (dialog, which) -> {
                    dialog.dismiss();
                    String value = entryValues[which].toString();
                    AppPreferences.putString(key, value);
                    setSummary(entries[which]);
                    if (onInputListener != null) onInputListener.onInput(value);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}

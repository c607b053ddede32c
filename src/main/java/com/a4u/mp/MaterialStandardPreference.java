package com.a4u.mp;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmetro.callrecorder.R;

/**
 * A clickable preference row of the drawer: a title and, when set, a summary under it.
 */
public class MaterialStandardPreference extends LinearLayout {

    public final TextView titleView;
    public final TextView summaryView;

    public MaterialStandardPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        setMinimumHeight(padding * 3);
        TypedValue background = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, background, true);
        setBackgroundResource(background.resourceId);
        setClickable(true);

        titleView = new TextView(context);
        titleView.setTextAppearance(android.R.style.TextAppearance_Material_Subhead);
        summaryView = new TextView(context);
        summaryView.setTextAppearance(android.R.style.TextAppearance_Material_Body1);
        addView(titleView);
        addView(summaryView);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialStandardPreference);
        titleView.setText(a.getText(R.styleable.MaterialStandardPreference_mp_title));
        setSummary(a.getText(R.styleable.MaterialStandardPreference_mp_summary));
        a.recycle();
    }

    public void setSummary(CharSequence summary) {
        summaryView.setText(summary);
        summaryView.setVisibility(summary == null || summary.length() == 0 ? View.GONE : View.VISIBLE);
    }
}

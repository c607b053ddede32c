package com.app.shared;

import android.view.View;

import com.renmetro.callrecorder.activity.IgnoreListActivity;
import com.renmetro.callrecorder.activity.SelectedListActivity;

/** The add-contact card of the selected and ignore lists: opens the contact picker. */
public class AddContactClickListener implements View.OnClickListener {
    public final View.OnClickListener handler;

    public AddContactClickListener(SelectedListActivity activity) {
        handler = activity::onAddContactClick;
    }

    public AddContactClickListener(IgnoreListActivity activity) {
        handler = activity::onPickContactClick;
    }

    @Override
    public void onClick(View view) {
        handler.onClick(view);
    }
}

package com.app.shared;

import android.view.MenuItem;

import com.renmetro.callrecorder.activity.DrawerActivity;

/** The search menu item: opens its search field. */
public class SearchMenuClickListener implements MenuItem.OnMenuItemClickListener {

    public SearchMenuClickListener(DrawerActivity activity) {
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return item.expandActionView();
    }
}

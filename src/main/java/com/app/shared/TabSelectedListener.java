package com.app.shared;

import android.widget.ProgressBar;

import com.google.android.material.tabs.TabLayout;
import com.renmetro.callrecorder.R;
import com.renmetro.callrecorder.activity.DrawerActivity;

/** DrawerActivity's tabs: a selected tab shows its page and its lit icon, a left one its unlit icon. */
public class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    public static final int[] OFF_ICONS = {R.drawable.incoming_off, R.drawable.outgoing_off, R.drawable.favourite_offf};
    public final DrawerActivity activity;
    public final ProgressBar progressBar;

    public TabSelectedListener(DrawerActivity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        activity.selectTab(tab, progressBar);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tab.setIcon(OFF_ICONS[tab.getPosition()]);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}

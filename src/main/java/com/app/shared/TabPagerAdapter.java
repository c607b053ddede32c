package com.app.shared;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/** DrawerActivity's three pages: incoming calls, outgoing calls, favourites. */
public class TabPagerAdapter extends FragmentPagerAdapter {

    public TabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        RecordingsPage page = new RecordingsPage();
        Bundle arguments = new Bundle();
        arguments.putInt("tab", position);
        page.setArguments(arguments);
        return page;
    }

    @Override
    public int getCount() {
        return 3;
    }
}

package com.renmetro.callrecorder.activity;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.app.role.RoleManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.renmetro.callrecorder.R;
import com.google.android.material.tabs.TabLayout;
import com.app.shared.SearchListener;
import com.app.shared.ListenerRegistry;
import com.app.shared.OverlayCheckRunnable;
import com.app.shared.SpeakerDialogListener;
import com.app.shared.AllowPermissionListener;
import com.app.shared.CloseAppListener;
import com.app.shared.SearchMenuClickListener;
import androidx.appcompat.app.ActionBar;
import com.app.shared.DisclaimerAcceptListener;
import com.app.shared.ShareSpeakerRunnable;
import com.app.shared.PermissionRecheckRunnable;
import com.app.shared.Strings;
import com.app.shared.TabSelectedListener;
import com.app.shared.TabPagerAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

@SuppressLint("WrongConstant")
public class DrawerActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, ListenerRegistry {
    public TabLayout tabLayout;
    public AlertDialog.Builder dialogBuilder;
    public static ViewPager sharedViewPager;
    public ViewPager viewPager;
    public androidx.appcompat.widget.Toolbar toolbar;
    public int counter=0;
    public View favouriteView, outgoingView, incomingView;
    public TabPagerAdapter pagerAdapter;
    public ArrayList<SearchListener> listeners = new ArrayList<>();


    @Override
    public final void removeListener(SearchListener searchListener) {
        this.listeners.remove(searchListener);
    }

    @Override
    public final void addListener(SearchListener searchListener) {
        this.listeners.add(searchListener);
    }

    public void closeDrawer(View view) {
    }

    public final Boolean requestAllPermissions() {
        String[] strArrPermissions = {"android.permission.READ_CONTACTS", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CALL_PHONE", "android.permission.READ_PHONE_NUMBERS"};
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(strArrPermissions, 200);
        }
        return true;
    }

    public final void requestOverlayPermission() {
        Intent intent;
        int i;
        if (Build.VERSION.SDK_INT >= 29) {
            intent = ((RoleManager) getSystemService("role")).createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING);
            i = 5;
        } else if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this)) {
            return;
        } else {
            intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse(Strings.newBuilder("package:").append(getPackageName()).toString()));
            i = 7;
        }
        startActivityForResult(intent, i);
    }

    public void onCloseClick(View view) {
    }

    public void onExitClick(View view) {
        finishAffinity();
    }
    @Override
    public final void onBackPressed() {
        startActivity(new Intent(this, RateUs.class));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem findItem = menu.findItem(R.id.action_search);
        findItem.setOnMenuItemClickListener(new SearchMenuClickListener(this));
        ActionBar supportActionBar = getSupportActionBar();
        Objects.requireNonNull(supportActionBar);
        androidx.appcompat.widget.SearchView searchView = new androidx.appcompat.widget.SearchView(supportActionBar.getThemedContext());
        searchView.setQueryHint("Search");
        findItem.setShowAsAction(9);
        findItem.setActionView(searchView);
        searchView.setSearchableInfo(((SearchManager) getSystemService("search")).getSearchableInfo(getComponentName()));
        searchView.setSubmitButtonEnabled(true);

        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        startActivity(new Intent(this, SettingActivity.class));
        return true;
    }
    @Override
    public final boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String s) {
        this.pagerAdapter.getClass();
        Iterator<SearchListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onQueryChanged(s);
        }
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        Handler handler;
        Runnable runnable;
        // 5: call screening role request, 7: overlay permission, 10: speaker dialog
        if (i == 5) {
            if (Build.VERSION.SDK_INT < 23) {
                handler = new Handler(Looper.myLooper());
                runnable = new OverlayCheckRunnable(this);
            } else if (!Settings.canDrawOverlays(this)) {
                startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse(Strings.newBuilder("package:").append(getPackageName()).toString())), 7);
                return;
            } else {
                handler = new Handler(Looper.myLooper());
                runnable = new OverlayCheckRunnable(this);
            }
        } else if (i == 7) {
            handler = new Handler(Looper.myLooper());
            runnable = new OverlayCheckRunnable(this);
        } else {
            if (i == 10) {
                new Handler(Looper.myLooper()).postDelayed(new ShareSpeakerRunnable(this), 500);
                SharedPreferences.Editor edit = getSharedPreferences("settings_pref", 0).edit();
                edit.putBoolean("shareSpeakerState", true);
                edit.apply();
            }
            return;
        }
        handler.postDelayed(runnable, 500);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_drawer);
        getWindow().clearFlags(1024);
        this.toolbar = (androidx.appcompat.widget.Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(this.toolbar);
        {
            setSupportActionBar(this.toolbar);
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setTitle(getResources().getString(R.string.app_name));
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                supportActionBar.setDisplayShowHomeEnabled(true);
                supportActionBar.show();
            }

            this.incomingView = findViewById(R.id.view1);
            this.outgoingView = findViewById(R.id.view2);
            this.favouriteView = findViewById(R.id.view3);
            this.tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            this.viewPager = (ViewPager) findViewById(R.id.view_pager);
            sharedViewPager = this.viewPager;
            final ProgressBar progressBar = (ProgressBar) findViewById(R.id.loading);
            TabLayout tabLayout2 = this.tabLayout;
            TabLayout.Tab incomingTab = tabLayout2.newTab();
            incomingTab.setText("Incoming");
            incomingTab.setIcon(R.drawable.incoming_off);
            boolean emptyController = tabLayout2.getTabCount() == 0;

            tabLayout2.addTab(incomingTab, emptyController);
            TabLayout tabLayout3 = this.tabLayout;
            TabLayout.Tab outgoingTab = tabLayout3.newTab();
            outgoingTab.setText("Outgoing");
            outgoingTab.setIcon(R.drawable.outgoing_off);
            boolean emptyController2 = tabLayout3.getTabCount() == 0;
            tabLayout3.addTab(outgoingTab, emptyController2);
            TabLayout tabLayout4 = this.tabLayout;
            TabLayout.Tab favoriteTab = tabLayout4.newTab();
            favoriteTab.setText("Favorite");
            favoriteTab.setIcon(R.drawable.favourite_offf);
            boolean emptyController3 = tabLayout4.getTabCount() == 0;
            tabLayout4.addTab(favoriteTab, emptyController3);
            this.tabLayout.setTabGravity(0);
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            this.tabLayout.getTabCount();
            this.pagerAdapter = new TabPagerAdapter(supportFragmentManager);
            this.viewPager.setAdapter(this.pagerAdapter);
            // keep the tab strip in sync when the pages are swiped
            ViewPager viewPager2 = this.viewPager;
            TabLayout.TabLayoutOnPageChangeListener pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout);
            viewPager2.addOnPageChangeListener(pageChangeListener);
            TabLayout tabLayout5 = this.tabLayout;
            TabSelectedListener callback = new TabSelectedListener(this, progressBar);
            tabLayout5.addOnTabSelectedListener(callback);
            if (Boolean.valueOf(getSharedPreferences("settings_pref", 0).getBoolean("disclaimer", false)).booleanValue()) {
                if (requestAllPermissions()) {
                    requestOverlayPermission();
                } else {
                    requestAllPermissions();
                }
            } else {
                this.dialogBuilder = new AlertDialog.Builder(this);
                View inflate = getLayoutInflater().inflate(R.layout.disclaimer_dialoge, null);
                this.dialogBuilder.setView(inflate);
                AlertDialog dialog = this.dialogBuilder.create();
                dialog.show();
                dialog.show();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                ((Button) inflate.findViewById(R.id.accept)).setOnClickListener(new DisclaimerAcceptListener(this, dialog));
            }

        }
    }

    @Override
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        if (i == 200) {
            try {
                // an interrupted request answers with no results and counts as a denial
                if (iArr.length > 3 && iArr[0] == 0 && iArr[1] == 0 && iArr[2] == 0 && iArr[3] == 0) {
                    new Handler(Looper.myLooper()).postDelayed(new PermissionRecheckRunnable(this), 250);
                    return;
                }

                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        new Handler(Looper.myLooper()).postDelayed(new PermissionRecheckRunnable(this), 250);
                    } else {
                        this.dialogBuilder = new AlertDialog.Builder(this);
                        View inflate = getLayoutInflater().inflate(R.layout.reject_permission_dialoge, null);
                        this.dialogBuilder.setView(inflate);
                        AlertDialog dialog = this.dialogBuilder.create();
                        dialog.show();
                        dialog.show();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        ((Button) inflate.findViewById(R.id.allow)).setOnClickListener(new AllowPermissionListener(this, dialog));
                        ((Button) inflate.findViewById(R.id.closeAppp)).setOnClickListener(new CloseAppListener(this));
                    }
                }

            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }

        } else {
            requestAllPermissions();
        }
    }

    public final void selectTab(TabLayout.Tab tab, ProgressBar progressBar) {
        this.viewPager.setCurrentItem(tab.getPosition());
        int i = tab.getPosition();
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    this.favouriteView.setVisibility(View.VISIBLE);
                    this.incomingView.setVisibility(4);
                    this.outgoingView.setVisibility(4);
                    TabLayout tabLayout = this.tabLayout;
                    tab.setIcon(R.drawable.favourite_onn);
                    tabLayout.selectTab(tab, true);
                }
            } else {
                this.outgoingView.setVisibility(View.VISIBLE);
                this.incomingView.setVisibility(4);
                this.favouriteView.setVisibility(4);
                TabLayout tabLayout2 = this.tabLayout;
                tab.setIcon(R.drawable.outgoing_on);
                tabLayout2.selectTab(tab, true);
            }
        } else {
            this.incomingView.setVisibility(View.VISIBLE);
            this.outgoingView.setVisibility(4);
            this.favouriteView.setVisibility(4);
            TabLayout tabLayout3 = this.tabLayout;
            tab.setIcon(R.drawable.incoming_on);
            tabLayout3.selectTab(tab, true);
        }
        progressBar.setVisibility(View.GONE);
    }

    public final void showSpeakerDialog() {
        this.dialogBuilder = new AlertDialog.Builder(this);
        View inflate = getLayoutInflater().inflate(R.layout.speaker_dailoge, null);
        this.dialogBuilder.setView(inflate);
        AlertDialog dialog = this.dialogBuilder.create();
        dialog.show();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ((Button) inflate.findViewById(R.id.permission)).setOnClickListener(new SpeakerDialogListener(this, dialog));
    }
}

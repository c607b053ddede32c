/*
 * Hosts three tab pages (Incoming, Outgoing, Favorite) in a ViewPager with a tab strip, and a
 * toolbar search box whose text is passed on to every registered SearchListener. On creation it
 * shows a disclaimer dialog if the "disclaimer" flag in settings_pref is unset; otherwise it
 * requests runtime permissions, then the call-screening role or the overlay permission. Answers
 * arrive in onRequestPermissionsResult (code 200) and onActivityResult (codes 5, 7, 10), which
 * schedule helper runnables after short delays on the current looper. selectTab switches the pager
 * page, shows the matching indicator view and hides the loading bar.
 */
package com.renmetro.callrecorder.activity;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.app.role.RoleManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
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
import com.app.shared.TabSelectedListener;
import com.app.shared.TabPagerAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

/**
 * Acts as the ListenerRegistry for search: listeners added here receive every query change from
 * the toolbar SearchView.
 */
@SuppressLint("WrongConstant")
public class DrawerActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, ListenerRegistry {
    public TabLayout tabLayout;
    public AlertDialog.Builder dialogBuilder;
    /**
     * Static reference to the pager, assigned in onCreate; it stays null until then and is
     * overwritten by each new instance.
     */
    public static ViewPager sharedViewPager;
    public ViewPager viewPager;
    public androidx.appcompat.widget.Toolbar toolbar;
    public int counter=0;
    /**
     * Indicator views for the three tabs; for positions 0 to 2, selectTab makes one of them
     * visible and hides the other two.
     */
    public View favouriteView, outgoingView, incomingView;
    public TabPagerAdapter pagerAdapter;
    /**
     * Notified in insertion order; duplicates are kept, so a listener added twice is called twice.
     */
    public ArrayList<SearchListener> listeners = new ArrayList<>();


    @Override
    public final void removeListener(SearchListener searchListener) {
        // ArrayList.remove drops only the first matching entry.
        this.listeners.remove(searchListener);
    }

    @Override
    public final void addListener(SearchListener searchListener) {
        this.listeners.add(searchListener);
    }

    public void closeDrawer(View view) {
    }

    /**
     * Uses request code 200, which onRequestPermissionsResult matches; below API 23 nothing is
     * requested because these permissions are granted at install. It returns true in every case.
     */
    public final Boolean requestAllPermissions() {
        String[] permissions = {"android.permission.READ_CONTACTS", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CALL_PHONE", "android.permission.READ_PHONE_NUMBERS"};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, 200);
        }
        return true;
    }

    /**
     * On API 29+ asks for the call-screening role (code 5); on API 23-28 opens overlay settings
     * (code 7) only if drawing overlays is not yet allowed; otherwise it returns without starting
     * anything.
     */
    public final void requestOverlayPermission() {
        Intent intent;
        int requestCode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent = ((RoleManager) getSystemService(ROLE_SERVICE)).createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING);
            requestCode = 5;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            return;
        } else {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            requestCode = 7;
        }
        startActivityForResult(intent, requestCode);
    }

    public void onCloseClick(View view) {
    }

    public void onExitClick(View view) {
        finishAffinity();
    }
    /**
     * Back does not close this screen; it opens RateUs instead and super is not called.
     */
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
        // Throws NullPointerException if there is no support action bar; onCreate installs the
        // toolbar as one before the menu is built.
        Objects.requireNonNull(supportActionBar);
        androidx.appcompat.widget.SearchView searchView = new androidx.appcompat.widget.SearchView(supportActionBar.getThemedContext());
        searchView.setQueryHint("Search");
        // Collapse-action-view lets the item expand into the SearchView attached next and fold
        // back to an icon.
        findItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        findItem.setActionView(searchView);
        searchView.setSearchableInfo(((SearchManager) getSystemService(SEARCH_SERVICE)).getSearchableInfo(getComponentName()));
        searchView.setSubmitButtonEnabled(true);

        // The activity itself receives text events, and onQueryTextChange forwards them to the
        // listeners.
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar home button opens settings instead of navigating up; every other item gets
        // the default handling.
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
        // Each change, including an empty string when the box is cleared, goes to every listener;
        // a listener must not add or remove listeners inside onQueryChanged, or the iterator
        // throws ConcurrentModificationException.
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
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Handler handler;
        Runnable runnable;
        // 5: call screening role request, 7: overlay permission, 10: speaker dialog
        if (requestCode == 5) {
            // Below API 23 overlays need no runtime grant, so the check is scheduled directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                handler = new Handler(Looper.myLooper());
                runnable = new OverlayCheckRunnable(this);
            } else if (!Settings.canDrawOverlays(this)) {
                // A missing overlay grant after the role request sends the user to overlay
                // settings; the check is scheduled only when that result returns here as code 7.
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 7);
                return;
            } else {
                handler = new Handler(Looper.myLooper());
                runnable = new OverlayCheckRunnable(this);
            }
        } else if (requestCode == 7) {
            handler = new Handler(Looper.myLooper());
            runnable = new OverlayCheckRunnable(this);
        } else {
            if (requestCode == 10) {
                // Code 10 schedules ShareSpeakerRunnable 500 ms later and records
                // shareSpeakerState=true; apply writes to disk asynchronously.
                new Handler(Looper.myLooper()).postDelayed(new ShareSpeakerRunnable(this), 500);
                SharedPreferences.Editor edit = getSharedPreferences("settings_pref", MODE_PRIVATE).edit();
                edit.putBoolean("shareSpeakerState", true);
                edit.apply();
            }
            // Any other request code ends here without scheduling anything.
            return;
        }
        // Codes 5 and 7 both end with OverlayCheckRunnable running 500 ms later on the current
        // looper.
        handler.postDelayed(runnable, 500);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_drawer);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(this.toolbar);
        {
            setSupportActionBar(this.toolbar);
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setTitle(getResources().getString(R.string.app_name));
                // Shows the home button that onOptionsItemSelected turns into the settings
                // shortcut.
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                supportActionBar.setDisplayShowHomeEnabled(true);
                supportActionBar.show();
            }

            this.incomingView = findViewById(R.id.view1);
            this.outgoingView = findViewById(R.id.view2);
            this.favouriteView = findViewById(R.id.view3);
            this.tabLayout = findViewById(R.id.tab_layout);
            this.viewPager = findViewById(R.id.view_pager);
            sharedViewPager = this.viewPager;
            final ProgressBar progressBar = findViewById(R.id.loading);
            TabLayout.Tab incomingTab = this.tabLayout.newTab();
            incomingTab.setText("Incoming");
            incomingTab.setIcon(R.drawable.incoming_off);

            // Only a tab added to an empty strip is selected, so Incoming starts selected; because
            // the selection listener is attached later, this initial selection reaches no
            // TabSelectedListener.
            this.tabLayout.addTab(incomingTab, this.tabLayout.getTabCount() == 0);
            TabLayout.Tab outgoingTab = this.tabLayout.newTab();
            outgoingTab.setText("Outgoing");
            outgoingTab.setIcon(R.drawable.outgoing_off);
            this.tabLayout.addTab(outgoingTab, this.tabLayout.getTabCount() == 0);
            TabLayout.Tab favoriteTab = this.tabLayout.newTab();
            favoriteTab.setText("Favorite");
            favoriteTab.setIcon(R.drawable.favourite_offf);
            this.tabLayout.addTab(favoriteTab, this.tabLayout.getTabCount() == 0);
            this.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            // Pages are indexed like the tabs, since selectTab passes the tab position straight to
            // setCurrentItem.
            this.pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
            this.viewPager.setAdapter(this.pagerAdapter);
            // keep the tab strip in sync when the pages are swiped
            this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
            // Tab taps are handled by TabSelectedListener, which receives this activity and the
            // loading bar.
            this.tabLayout.addOnTabSelectedListener(new TabSelectedListener(this, progressBar));
            // Once the disclaimer flag is set, permissions are requested immediately; otherwise a
            // non-cancelable disclaimer dialog is shown and nothing is requested here.
            if (getSharedPreferences("settings_pref", MODE_PRIVATE).getBoolean("disclaimer", false)) {
                if (requestAllPermissions()) {
                    // The role or overlay request starts right after the permission request,
                    // without waiting for its result.
                    requestOverlayPermission();
                } else {
                    requestAllPermissions();
                }
            } else {
                this.dialogBuilder = new AlertDialog.Builder(this);
                View dialogView = getLayoutInflater().inflate(R.layout.disclaimer_dialoge, null);
                this.dialogBuilder.setView(dialogView);
                AlertDialog dialog = this.dialogBuilder.create();
                dialog.show();
                dialog.show();
                // Back and outside taps are disabled, so only the accept button leaves the dialog.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialogView.findViewById(R.id.accept).setOnClickListener(new DisclaimerAcceptListener(this, dialog));
            }

        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            try {
                // an interrupted request answers with no results and counts as a denial
                if (grantResults.length > 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                    // With those four granted, PermissionRecheckRunnable runs after 250 ms.
                    new Handler(Looper.myLooper()).postDelayed(new PermissionRecheckRunnable(this), 250);
                    return;
                }

                {
                    // On API 29+ a denial also leads to the delayed recheck; older versions show a
                    // non-cancelable dialog with allow and close-app buttons.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        new Handler(Looper.myLooper()).postDelayed(new PermissionRecheckRunnable(this), 250);
                    } else {
                        this.dialogBuilder = new AlertDialog.Builder(this);
                        View dialogView = getLayoutInflater().inflate(R.layout.reject_permission_dialoge, null);
                        this.dialogBuilder.setView(dialogView);
                        AlertDialog dialog = this.dialogBuilder.create();
                        dialog.show();
                        dialog.show();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialogView.findViewById(R.id.allow).setOnClickListener(new AllowPermissionListener(this, dialog));
                        dialogView.findViewById(R.id.closeAppp).setOnClickListener(new CloseAppListener(this));
                    }
                }

            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }

        } else {
            // Any other request code starts a new permission request.
            requestAllPermissions();
        }
    }

    /**
     * Moves the pager to the tab's position; for positions 0, 1 and 2 it also shows the matching
     * indicator, hides the other two and sets that tab's "on" icon, while other positions only
     * move the pager. The loading bar is hidden in every case.
     */
    public final void selectTab(TabLayout.Tab tab, ProgressBar progressBar) {
        this.viewPager.setCurrentItem(tab.getPosition());
        int position = tab.getPosition();
        if (position != 0) {
            if (position != 1) {
                if (position == 2) {
                    this.favouriteView.setVisibility(View.VISIBLE);
                    this.incomingView.setVisibility(View.INVISIBLE);
                    this.outgoingView.setVisibility(View.INVISIBLE);
                    tab.setIcon(R.drawable.favourite_onn);
                    this.tabLayout.selectTab(tab, true);
                }
            } else {
                this.outgoingView.setVisibility(View.VISIBLE);
                this.incomingView.setVisibility(View.INVISIBLE);
                this.favouriteView.setVisibility(View.INVISIBLE);
                tab.setIcon(R.drawable.outgoing_on);
                this.tabLayout.selectTab(tab, true);
            }
        } else {
            this.incomingView.setVisibility(View.VISIBLE);
            this.outgoingView.setVisibility(View.INVISIBLE);
            this.favouriteView.setVisibility(View.INVISIBLE);
            tab.setIcon(R.drawable.incoming_on);
            this.tabLayout.selectTab(tab, true);
        }
        progressBar.setVisibility(View.GONE);
    }

    public final void showSpeakerDialog() {
        // Each call replaces dialogBuilder; back and outside taps are disabled, so only the
        // permission button, handled by SpeakerDialogListener, leaves the dialog.
        this.dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.speaker_dailoge, null);
        this.dialogBuilder.setView(dialogView);
        AlertDialog dialog = this.dialogBuilder.create();
        dialog.show();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialogView.findViewById(R.id.permission).setOnClickListener(new SpeakerDialogListener(this, dialog));
    }
}

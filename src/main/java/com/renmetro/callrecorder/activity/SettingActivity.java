/*
 * Shows and edits the call-recording settings: three switches for all, incoming and outgoing
 * recording, four radio buttons that pick one call filter stored through CallFilterPrefs, and two
 * lock radios that mirror the stored lock type. onCreate loads every control from the
 * "settings_pref" preferences and CallFilterPrefs before it attaches listener objects built with
 * this activity, then starts a native ad load. Each toggle method writes all four filter flags so
 * that only the chosen one is true. The selected-calls and ignore-contact choices also open a list
 * screen, and onActivityResult either keeps that choice or restores the filter saved just before
 * it.
 */
package com.renmetro.callrecorder.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.renmetro.callrecorder.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.app.common.CallFilterPrefs;
import com.callrecorder.support.AllCallsClickListener;
import com.callrecorder.support.SelectedCallsClickListener;
import com.callrecorder.support.IgnoreContactClickListener;
import com.callrecorder.support.UnknownContactClickListener;
import com.callrecorder.support.OutgoingCallsCheckListener;
import com.callrecorder.support.IncomingCallsCheckListener;
import com.callrecorder.support.AllCallsSwitchListener;
import com.app.support.NativeAdListener;

public class SettingActivity extends AppCompatActivity {
    /**
     * allCallsSwitch decides whether the other two switches can be used at all; see the check in
     * onCreate.
     */
    public SwitchCompat allCallsSwitch, incomingCallsSwitch, outgoingCallsSwitch;
    /**
     * Each of these four counters starts at 0 and flips between 0 and 1 on every call of its
     * toggle method. Both branches store the same filter, so the value changes only which radios
     * are made clickable and in what order the steps run.
     */
    public int allCallsToggleState = 0;
    public int selectedCallsToggleState = 0;
    public int ignoreContactToggleState = 0;
    public int unknownContactToggleState = 0;
    public RadioButton pinLockRadio, patternLockRadio, allCallsRadio, selectedCallsRadio, ignoreContactRadio, unknownContactRadio;
    public TemplateView adTemplateView;
    public TextView adsLoadingText;
    public ShimmerFrameLayout shimmerContainer;

    /**
     * Any stored "lock" value other than "pin" checks the pattern radio, and so does a missing
     * key, since the default "anything" is not "pin". For example, a first launch with no lock
     * saved shows pattern as checked.
     */
    public final void updateLockRadios() {
        if (getSharedPreferences("settings_pref", MODE_PRIVATE).getString("lock", "anything").equals("pin")) {
            pinLockRadio.setChecked(true);
            patternLockRadio.setChecked(false);

        } else {
            pinLockRadio.setChecked(false);
            patternLockRadio.setChecked(true);
        }
    }

    /**
     * Reads every control's state before any listener is attached, so loading the saved values
     * triggers none of the listener objects.
     */
    @SuppressLint("WrongConstant")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Clearing FLAG_FULLSCREEN brings the status bar back on this screen, in case it was
        // hidden.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        allCallsSwitch = findViewById(R.id.switch_enable_Allcall);
        incomingCallsSwitch = findViewById(R.id.switch_enable_incoming);
        outgoingCallsSwitch = findViewById(R.id.switch_enable_outgoing);
        pinLockRadio = findViewById(R.id.radiobtn_pin);
        patternLockRadio = findViewById(R.id.radiobtn_pattern);
        allCallsRadio = findViewById(R.id.radiobtn_allCalls);
        selectedCallsRadio = findViewById(R.id.radiobtn_selectedcalls);
        ignoreContactRadio = findViewById(R.id.radiobtn_ignoreContact);
        unknownContactRadio = findViewById(R.id.radiobtn_unknownContact);

        // Each switch defaults to on when its key is absent, so on a fresh install all three show
        // as checked.
        allCallsSwitch.setChecked(getSharedPreferences("settings_pref", MODE_PRIVATE).getBoolean("prefsAllCalls", true));
        outgoingCallsSwitch.setChecked(getSharedPreferences("settings_pref", MODE_PRIVATE).getBoolean("prefsOutgoingCalls", true));
        incomingCallsSwitch.setChecked(getSharedPreferences("settings_pref", MODE_PRIVATE).getBoolean("prefIncomingCalls", true));


        // Each radio copies one CallFilterPrefs flag; if the stored flags were ever all false, no
        // radio would show as checked.
        allCallsRadio.setChecked(CallFilterPrefs.isAllCallsEnabled(this));
        selectedCallsRadio.setChecked(CallFilterPrefs.isSelectedCallsEnabled(this));
        ignoreContactRadio.setChecked(CallFilterPrefs.isIgnoreContactsEnabled(this));
        unknownContactRadio.setChecked(CallFilterPrefs.isUnknownContactsEnabled(this));



        // With all-call recording off, incoming and outgoing cannot be tapped and are forced off.
        if (allCallsSwitch.isChecked()) {
            outgoingCallsSwitch.setClickable(true);
            incomingCallsSwitch.setClickable(true);
        } else {
            outgoingCallsSwitch.setClickable(false);
            incomingCallsSwitch.setClickable(false);
            // These calls run before the check listeners are attached below, so no listener fires
            // for them; that is why the two flags are also written directly to CallFilterPrefs.
            outgoingCallsSwitch.setChecked(false);
            incomingCallsSwitch.setChecked(false);
            CallFilterPrefs.setOutgoingEnabled(this, false);
            CallFilterPrefs.setIncomingEnabled(this, false);
        }
        // set either way, so the switches store their state once the recording switch is back on
        outgoingCallsSwitch.setOnCheckedChangeListener(new OutgoingCallsCheckListener(SettingActivity.this));
        incomingCallsSwitch.setOnCheckedChangeListener(new IncomingCallsCheckListener(SettingActivity.this));




        // Attached only after the switch's state has been loaded, so the load itself does not
        // reach AllCallsSwitchListener.
        allCallsSwitch.setOnCheckedChangeListener(new AllCallsSwitchListener(SettingActivity.this));
        allCallsRadio.setOnClickListener(new AllCallsClickListener(SettingActivity.this));
        selectedCallsRadio.setOnClickListener(new SelectedCallsClickListener(SettingActivity.this));
        ignoreContactRadio.setOnClickListener(new IgnoreContactClickListener(SettingActivity.this));
        unknownContactRadio.setOnClickListener(new UnknownContactClickListener(SettingActivity.this));

        // The shimmer placeholder runs while the ad loads; the loaded native ad is passed to a
        // NativeAdListener constructed with this activity.
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        shimmerContainer.startShimmer();
        adsLoadingText = findViewById(R.id.ads_loading_txt);
        adTemplateView = findViewById(R.id.my_template);
        // The Mobile Ads SDK is initialised before the loader is built; the ad unit id comes from
        // the native1 string resource.
        MobileAds.initialize(this);
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.native1))
                .forNativeAd(new NativeAdListener(this)).build();
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Starts DrawerActivity without finishing this screen, so this screen stays on the back stack.
     */
    public void back1(View view) {
        startActivity(new Intent(this, DrawerActivity.class));
    }

  /**
   * Makes all calls the only active filter. The first branch also makes the other three radios
   * clickable again; the second branch stores the same flags and checks the same radios without
   * that step.
   */
  public void toggleAllCalls(View view) {
        if (allCallsToggleState == 0) {
            selectedCallsRadio.setClickable(true);
            ignoreContactRadio.setClickable(true);
            unknownContactRadio.setClickable(true);
            CallFilterPrefs.setAllCallsEnabled(this, true);
            CallFilterPrefs.setSelectedCallsEnabled(this, false);
            CallFilterPrefs.setIgnoreContactsEnabled(this, false);
            CallFilterPrefs.setUnknownContactsEnabled(this, false);
            selectedCallsRadio.setChecked(false);
            ignoreContactRadio.setChecked(false);
            unknownContactRadio.setChecked(false);

            allCallsRadio.setChecked(true);
            allCallsToggleState = 1;

        } else {
            allCallsToggleState = 0;
            CallFilterPrefs.setAllCallsEnabled(this, true);
            CallFilterPrefs.setSelectedCallsEnabled(this, false);
            CallFilterPrefs.setIgnoreContactsEnabled(this, false);
            CallFilterPrefs.setUnknownContactsEnabled(this, false);
            allCallsRadio.setChecked(true);
            selectedCallsRadio.setChecked(false);
            ignoreContactRadio.setChecked(false);
            unknownContactRadio.setChecked(false);
        }
    }

    /**
     * Saves the current filter as a code, opens SelectedListActivity with request code 1 and at
     * once marks selected calls as the filter; onActivityResult later keeps or undoes that choice.
     */
    public void toggleSelectedCalls(View view) {
        if (selectedCallsToggleState == 0) {
            // Remember the previous choice so it can be restored if no contact gets selected
            if (CallFilterPrefs.isAllCallsEnabled(this)) {
                // Saved codes are "all" for all calls and "uns" for ignore-contacts; any other
                // state, including selected calls already being active, falls back to "unk".
                CallFilterPrefs.setLastSelection(this, "all");
            } else if (CallFilterPrefs.isIgnoreContactsEnabled(this)) {
                CallFilterPrefs.setLastSelection(this, "uns");
            } else {
                CallFilterPrefs.setLastSelection(this, "unk");
            }
            // startActivityForResult only queues the launch, so the flags written after it are in
            // place before onActivityResult runs.
            startActivityForResult(new Intent(this, SelectedListActivity.class), 1);
            allCallsRadio.setClickable(true);
            ignoreContactRadio.setClickable(true);
            unknownContactRadio.setClickable(true);

            CallFilterPrefs.setAllCallsEnabled(this, false);
            CallFilterPrefs.setSelectedCallsEnabled(this, true);
            CallFilterPrefs.setIgnoreContactsEnabled(this, false);
            CallFilterPrefs.setUnknownContactsEnabled(this, false);

            allCallsRadio.setChecked(false);
            ignoreContactRadio.setChecked(false);
            unknownContactRadio.setChecked(false);

            selectedCallsRadio.setChecked(true);
            selectedCallsToggleState = 1;
        } else {
            // Same save as above; here the list screen is opened last, after the flags are
            // written.
            if (CallFilterPrefs.isAllCallsEnabled(this)) {
                CallFilterPrefs.setLastSelection(this, "all");
            } else if (CallFilterPrefs.isIgnoreContactsEnabled(this)) {
                CallFilterPrefs.setLastSelection(this, "uns");
            } else {
                CallFilterPrefs.setLastSelection(this, "unk");
            }
            selectedCallsToggleState = 0;
            selectedCallsRadio.setChecked(true);
            allCallsRadio.setChecked(false);
            ignoreContactRadio.setChecked(false);
            unknownContactRadio.setChecked(false);
            CallFilterPrefs.setAllCallsEnabled(this, false);
            CallFilterPrefs.setSelectedCallsEnabled(this, true);
            CallFilterPrefs.setIgnoreContactsEnabled(this, false);
            CallFilterPrefs.setUnknownContactsEnabled(this, false);
            startActivityForResult(new Intent(this, SelectedListActivity.class), 1);
        }
    }

    /**
     * Mirrors toggleSelectedCalls for the ignore list: the previous filter is saved as "all",
     * "sel" or "unk", and IgnoreListActivity is opened with request code 2.
     */
    public void toggleIgnoreContacts(View view) {
        if (ignoreContactToggleState == 0) {
            // Remember the previous choice so it can be restored if no contact gets ignored
            if (CallFilterPrefs.isAllCallsEnabled(this)) {
                CallFilterPrefs.setLastSelection(this, "all");
            } else if (CallFilterPrefs.isSelectedCallsEnabled(this)) {
                CallFilterPrefs.setLastSelection(this, "sel");
            } else {
                CallFilterPrefs.setLastSelection(this, "unk");
            }
            // The flags below make ignore-contacts the only filter until onActivityResult handles
            // request code 2.
            startActivityForResult(new Intent(this, IgnoreListActivity.class), 2);
            allCallsRadio.setClickable(true);
            selectedCallsRadio.setClickable(true);
            unknownContactRadio.setClickable(true);
            CallFilterPrefs.setAllCallsEnabled(this, false);
            CallFilterPrefs.setSelectedCallsEnabled(this, false);
            CallFilterPrefs.setIgnoreContactsEnabled(this, true);
            CallFilterPrefs.setUnknownContactsEnabled(this, false);

            allCallsRadio.setChecked(false);
            selectedCallsRadio.setChecked(false);
            unknownContactRadio.setChecked(false);
            ignoreContactRadio.setChecked(true);
            ignoreContactToggleState = 1;
        } else {
            if (CallFilterPrefs.isAllCallsEnabled(this)) {
                CallFilterPrefs.setLastSelection(this, "all");
            } else if (CallFilterPrefs.isSelectedCallsEnabled(this)) {
                CallFilterPrefs.setLastSelection(this, "sel");
            } else {
                CallFilterPrefs.setLastSelection(this, "unk");
            }
            ignoreContactToggleState = 0;
            ignoreContactRadio.setChecked(true);
            allCallsRadio.setChecked(false);
            selectedCallsRadio.setChecked(false);
            unknownContactRadio.setChecked(false);
            CallFilterPrefs.setAllCallsEnabled(this, false);
            CallFilterPrefs.setSelectedCallsEnabled(this, false);
            CallFilterPrefs.setIgnoreContactsEnabled(this, true);
            CallFilterPrefs.setUnknownContactsEnabled(this, false);
            startActivityForResult(new Intent(this, IgnoreListActivity.class), 2);
        }
    }

    /**
     * Unknown-contact filtering needs no list, so no previous choice is saved and no screen is
     * opened; both branches leave unknown contacts as the only filter.
     */
    public void toggleUnknownContacts(View view) {
        if (unknownContactToggleState == 0) {
            allCallsRadio.setClickable(true);
            selectedCallsRadio.setClickable(true);
            ignoreContactRadio.setClickable(true);

            CallFilterPrefs.setAllCallsEnabled(this, false);
            CallFilterPrefs.setSelectedCallsEnabled(this, false);
            CallFilterPrefs.setIgnoreContactsEnabled(this, false);
            CallFilterPrefs.setUnknownContactsEnabled(this, true);

            allCallsRadio.setChecked(false);
            selectedCallsRadio.setChecked(false);
            ignoreContactRadio.setChecked(false);

            unknownContactRadio.setChecked(true);
            unknownContactToggleState = 1;
        } else {
            unknownContactToggleState = 0;
            unknownContactRadio.setChecked(true);
            CallFilterPrefs.setAllCallsEnabled(this, false);
            CallFilterPrefs.setSelectedCallsEnabled(this, false);
            CallFilterPrefs.setIgnoreContactsEnabled(this, false);
            CallFilterPrefs.setUnknownContactsEnabled(this, true);

            allCallsRadio.setChecked(false);
            selectedCallsRadio.setChecked(false);
            ignoreContactRadio.setChecked(false);

        }
    }

    /**
     * Finishing this screen after the launch means going back from the pattern screen does not
     * land here.
     */
    public void movietoPattenActivity(View view) {
        startActivity(new Intent(this, PatternLockActivity2.class));
        finish();
    }

    /**
     * As with the pattern screen, this screen is finished once the PIN screen is launched.
     */
    public void movietoPinActivity(View view) {
        startActivity(new Intent(this, PinLockViewActivity2.class));
        finish();
    }


    /**
     * Acts only on request codes 1 and 2 with RESULT_OK; any other result keeps the filter that
     * the toggle method already stored. The boolean extra defaults to true, so an OK result
     * without it counts as an empty list.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Written last in each branch, so the flag for the list screen ends up false when the
        // earlier filter is restored and true when the list is kept.
        boolean enabled;
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // An empty list restores the previously chosen filter
                if (data.getBooleanExtra("result", true)) {
                    Toast.makeText(this, "Please add at least one contact", Toast.LENGTH_SHORT).show();
                    // "uns" restores ignore-contacts; any code other than "all" or "uns" restores
                    // unknown contacts.
                    if (CallFilterPrefs.getLastSelection(this).equals("all")) {
                        allCallsRadio.setChecked(true);
                        selectedCallsRadio.setChecked(false);
                        CallFilterPrefs.setAllCallsEnabled(this, true);
                    } else if (CallFilterPrefs.getLastSelection(this).equals("uns")) {
                        ignoreContactRadio.setChecked(true);
                        selectedCallsRadio.setChecked(false);
                        CallFilterPrefs.setIgnoreContactsEnabled(this, true);
                    } else {
                        unknownContactRadio.setChecked(true);
                        selectedCallsRadio.setChecked(false);
                        CallFilterPrefs.setUnknownContactsEnabled(this, true);
                    }
                   enabled = false;
                } else {
                    // A non-empty list keeps selected calls; only the all-calls flag is cleared
                    // here, because the toggle method already cleared the others.
                    allCallsRadio.setChecked(false);
                    selectedCallsRadio.setChecked(true);
                    CallFilterPrefs.setAllCallsEnabled(this, false);
                    enabled = true;

                }

                CallFilterPrefs.setSelectedCallsEnabled(this, enabled);
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // Request code 2 reads the "result2" extra, which also defaults to true when missing.
            if (data.getBooleanExtra("result2", true)) {
                Toast.makeText(this, "Please add at least one contact", Toast.LENGTH_SHORT).show();
                // A "sel" code restores selected calls; any code other than "all" or "sel" falls
                // back to unknown contacts.
                if (CallFilterPrefs.getLastSelection(this).equals("all")) {
                    allCallsRadio.setChecked(true);
                    ignoreContactRadio.setChecked(false);
                    CallFilterPrefs.setAllCallsEnabled(this, true);
                }
                else if (CallFilterPrefs.getLastSelection(this).equals("sel")){
                    selectedCallsRadio.setChecked(true);
                    ignoreContactRadio.setChecked(false);
                    CallFilterPrefs.setSelectedCallsEnabled(this, true);
                }
                else {
                    unknownContactRadio.setChecked(true);
                    ignoreContactRadio.setChecked(false);
                    CallFilterPrefs.setUnknownContactsEnabled(this, true);
                }
              enabled = false;
            } else {
                // A non-empty ignore list keeps ignore-contacts as the filter and unchecks all
                // calls.
                allCallsRadio.setChecked(false);
                ignoreContactRadio.setChecked(true);
                CallFilterPrefs.setAllCallsEnabled(this, false);
               enabled = true;
            }
            CallFilterPrefs.setIgnoreContactsEnabled(this, enabled);
        }
    }

    /**
     * Both onPause and onResume reload the lock radios, so a lock type changed on another screen
     * shows up when this one returns.
     */
    @Override
    public final void onPause() {
        super.onPause();
        updateLockRadios();

    }

    @Override
    public final void onResume() {
        super.onResume();
        updateLockRadios();


    }


}

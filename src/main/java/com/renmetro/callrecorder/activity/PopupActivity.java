/*
 * Shows the activity_popup layout and nothing more; it keeps no state and sets no listeners.
 */
package com.renmetro.callrecorder.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.renmetro.callrecorder.R;

public class PopupActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup);
    }
}

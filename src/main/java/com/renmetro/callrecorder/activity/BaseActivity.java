/*
 * Base for the app's activities that adds a banner ad view and an interstitial manager to the
 * normal lifecycle. The banner is looked up after each setContentView, so a layout without it
 * leaves the field null, and every banner call checks for that. The interstitial manager is
 * created in onCreate and receives resume and pause.
 */
package com.renmetro.callrecorder.activity;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.a4u.firebase.ads.BannerAds;
import com.renmetro.callrecorder.R;

import app.ads2.InterstitialManager;

public abstract class BaseActivity extends AppCompatActivity {

  public BannerAds bannerAds;
  public InterstitialManager interstitialManager;

  @Override
  public void setContentView(@LayoutRes int layoutResID) {
    super.setContentView(layoutResID);
    bannerAds = findViewById(R.id.banner_ads);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    interstitialManager = new InterstitialManager(this);
  }

  /**
   * Has no effect until setContentView has found the banner.
   */
  public void setAdsEnabled(boolean enabled) {
    if (bannerAds != null) {
      bannerAds.setShowAds(enabled);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (bannerAds != null) bannerAds.resume();
    interstitialManager.onResume();
  }

    public void loadInterstitialAd() {

        // Asks to load only when no interstitial is ready, so repeated calls leave a ready ad in
        // place.
        if (!interstitialManager.isInterstitialReady()) {
            interstitialManager.loadIfEligible();
        }
    }

    public void showAd(InterstitialManager.AdResultListener listener) {
        interstitialManager.show(listener);
    }

  @Override
  public void onPause() {
    if (bannerAds != null) bannerAds.pause();
      interstitialManager.onPause();
    super.onPause();
  }

  @Override
  public void onDestroy() {
    if (bannerAds != null) {
      bannerAds.destroy();
    }
    super.onDestroy();
  }

}

/*
 * Rating screen made of five touchable star images, a closable rating card, buttons that open the
 * store page or quit, and a native ad. Each star gets its own touch listener, and every listener
 * is given this activity and all five star views. A shimmer placeholder starts running while
 * Mobile Ads initializes and one native ad request is sent. Loaded ads are passed to a
 * NativeAdListener that holds this activity. Back and backSpaceExit start DrawerActivity but do
 * not finish this screen.
 */
package com.renmetro.callrecorder.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.renmetro.callrecorder.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.app.support.NativeAdListener;
import com.app.support.RatingCloseClickListener;
import com.app.support.RatingStarTouchListener1;
import com.app.support.RatingStarTouchListener2;
import com.app.support.RatingStarTouchListener3;
import com.app.support.RatingStarTouchListener4;
import com.app.support.RatingStarTouchListener5;

public class RateUs extends AppCompatActivity {

    /**
     * Both fields are assigned in onCreate before the ad request goes out.
     */
    public TemplateView templateView;
    public TextView adsLoadingText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_us);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ImageView st1, st2, st3, st4, st5;
        st5 = findViewById(R.id.stars5);
        st4 = findViewById(R.id.star4);
        st3 = findViewById(R.id.star3);
        st2 = findViewById(R.id.star2);
        st1 = findViewById(R.id.star1);
        // Every star listener receives the same five views, ordered from five stars down to one,
        // so a touch on any star can reach all of them.
        st5.setOnTouchListener(new RatingStarTouchListener5(this, st5, st4, st3, st2, st1));
        st4.setOnTouchListener(new RatingStarTouchListener4(this, st5, st4, st3, st2, st1));
        st3.setOnTouchListener(new RatingStarTouchListener3(this, st5, st4, st3, st2, st1));
        st2.setOnTouchListener(new RatingStarTouchListener2(this, st5, st4, st3, st2, st1));
        st1.setOnTouchListener(new RatingStarTouchListener1(this, st5, st4, st3, st2, st1));
        ImageView close = findViewById(R.id.closerating);
        final CardView closeCard = findViewById(R.id.ratingcontainer);
        // The close listener is handed the whole rating card rather than the close icon that was
        // tapped.
        close.setOnClickListener(new RatingCloseClickListener(closeCard));

        shimmerContainer = findViewById(R.id.shimmer_view_container);
        // The shimmer is started before the ad request, so it is already running while the ad
        // loads.
        shimmerContainer.startShimmer();
        adsLoadingText=findViewById(R.id.ads_loading_txt);
        templateView = findViewById(R.id.my_template);
        // Mobile Ads is initialized before the loader is built and the request is sent.
        MobileAds.initialize(this);
        // The ad unit id comes from the native1 string resource.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native1));
        builder.forNativeAd(new NativeAdListener(this));
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
    /**
     * Declared after onCreate but assigned there, before the shimmer starts.
     */
    public ShimmerFrameLayout shimmerContainer;

    public void rate(View view) {
        // Builds the store details address from this app's package name and opens it with a plain
        // ACTION_VIEW intent.
        Uri rateMe = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
        Intent rate = new Intent(android.content.Intent.ACTION_VIEW, rateMe);
        startActivity(rate);

    }

    /**
     * Goes through onBackPressed, so it also opens DrawerActivity.
     */
    public void backSpaceExit(View v) {
        onBackPressed();
    }

    public void exit(View v) {
        RateUs.this.finish();
        // finishAffinity also finishes the activities beneath this one in the task that share its
        // affinity.
        RateUs.this.finishAffinity();
    }

    /**
     * DrawerActivity is started without finish(), so RateUs stays on the back stack underneath it.
     */
    @Override
    public final void onBackPressed() {
        Intent intent = new Intent(RateUs.this, DrawerActivity.class);
        startActivity(intent);
    }
}

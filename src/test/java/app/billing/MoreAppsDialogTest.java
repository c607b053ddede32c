package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.a4u.firebase.ads.BannerAds;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ads.AppConfigUtils;
import app.ads.R;
import app.ads2.InterstitialManager;
import recorder.RecorderController;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsDialogTest {

    private AppCompatActivity activity;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private RecorderController controller() {
        return new RecorderController(activity, new RecorderController.RecorderListener() {
            @Override
            public void onAdsActive() {
                heard.add("active");
            }

            @Override
            public void onAdsRemoved() {
                heard.add("removed");
            }
        });
    }

    @Test
    public void backShowsExitDialogOnceAndYesFinishes() {
        MoreAppsDialog dialog = new MoreAppsDialog(activity);
        assertTrue(dialog.handleBackPressed());
        assertTrue(dialog.handleBackPressed());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(dialog.dialog.isShowing());

        dialog.dialog.findViewById(R.id.btn_yes).performClick();
        assertFalse(dialog.dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoStoreControllerReportsAdsActiveAndBannerFallsBackToStartApp() {
        controller();
        assertEquals(Collections.singletonList("active"), heard);
        assertFalse(AppConfigUtils.isProVersionPurchased(activity));

        BannerAds banner = new BannerAds(activity, null);
        assertNotNull(banner.adView);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(banner.startAppBanner);
    }

    @Test
    public void proPurchaseTurnsBannerAndExitDialogOff() throws Exception {
        RecorderController controller = controller();
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        controller.onPurchasesUpdated(ok, Collections.singletonList(
                new Purchase("{\"productId\":\"remove_ads\",\"purchaseState\":0,\"purchaseToken\":\"t\",\"acknowledged\":true}", "")));
        assertEquals("removed", heard.get(heard.size() - 1));
        assertTrue(AppConfigUtils.isProVersionPurchased(activity));

        assertNull(new BannerAds(activity, null).adView);
        assertFalse(new MoreAppsDialog(activity).handleBackPressed());
    }

    @Test
    public void interstitialShowCallsBackWhenNoAdLoaded() {
        InterstitialManager manager = new InterstitialManager(activity);
        manager.loadIfEligible();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isInterstitialReady());

        manager.show(shown -> heard.add("shown " + shown));
        assertEquals(Collections.singletonList("shown false"), heard);
    }
}

package recorder;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;
import java.util.List;

import app.ads.AppConfigUtils;

/**
 * Billing for "remove ads": asks the store whether the one-time product is owned, reports the
 * answer through RecorderListener and keeps AppConfigUtils' pro flag in step. With no store on
 * the device the client cannot connect, which is answered as unpaid.
 */
public class RecorderController implements PurchasesUpdatedListener, BillingClientStateListener {

    public static final String SKU_REMOVE_ADS = "remove_ads";

    public interface RecorderListener {
        void onAdsActive();

        void onAdsRemoved();
    }

    public final Activity activity;
    public final RecorderListener listener;
    public final BillingClient billingClient;

    public RecorderController(Activity activity, RecorderListener listener) {
        this.activity = activity;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult result) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (queryResult, purchases) ->
                    setPurchased(queryResult.getResponseCode() == BillingClient.BillingResponseCode.OK && ownsRemoveAds(purchases)));
        } else {
            setPurchased(false);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // purchase() connects again
    }

    /**
     * A finished purchase turns ads off; a cancelled or failed one changes nothing.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && ownsRemoveAds(purchases)) {
            setPurchased(true);
        }
    }

    private boolean ownsRemoveAds(@Nullable List<Purchase> purchases) {
        boolean owned = false;
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getSkus().contains(SKU_REMOVE_ADS) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    owned = true;
                    // The store refunds a purchase that is not acknowledged within three days.
                    if (!purchase.isAcknowledged()) {
                        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken()).build(), ackResult -> {
                        });
                    }
                }
            }
        }
        return owned;
    }

    private void setPurchased(boolean purchased) {
        AppConfigUtils.setProVersionPurchased(activity, purchased);
        if (purchased) {
            listener.onAdsRemoved();
        } else {
            listener.onAdsActive();
        }
    }

    public void purchase() {
        if (!billingClient.isReady()) {
            billingClient.startConnection(this);
            return;
        }
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(SKU_REMOVE_ADS))
                .setType(BillingClient.SkuType.INAPP)
                .build(), (result, skuDetails) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetails != null && !skuDetails.isEmpty()) {
                billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails.get(0)).build());
            }
        });
    }

    public void release() {
        billingClient.endConnection();
    }
}

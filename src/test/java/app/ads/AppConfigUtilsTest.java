package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import access.AccessState;
import model.CrossPromoApp;

@RunWith(RobolectricTestRunner.class)
public class AppConfigUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void defaultConfigTurnsEveryAdOnAndEachDateRulesItsKind() {
        AccessState defaults = AppConfigUtils.getAdsConfig(context);
        assertTrue(defaults.isBannerEnabled() && defaults.isInterstitialEnabled() && defaults.isNativeEnabled());

        AccessState state = new AccessState("01012999", "31122020", "2020-12-31");
        assertFalse(state.isBannerEnabled());
        assertTrue(state.isInterstitialEnabled());
        assertFalse(state.isNativeEnabled());
    }

    @Test
    public void crossPromoListDropsRunningAppAndFallsBack() {
        List<CrossPromoApp> apps = AppConfigUtils.parseCrossPromoApps(context,
                "[{\"appName\":\"Me\",\"packageName\":\"" + context.getPackageName() + "\"},"
                        + "{\"appName\":\"Other\",\"iconUrl\":\"u\",\"packageName\":\"org.other\"}]");
        assertEquals(1, apps.size());
        assertEquals("Other", apps.get(0).getName());
        assertEquals("org.other", apps.get(0).getPackageName());

        // no remote value: the built-in list
        assertEquals(3, AppConfigUtils.getMoreApps(context).size());
        assertTrue(AppConfigUtils.parseCrossPromoApps(context, "{not json").isEmpty());
    }
}

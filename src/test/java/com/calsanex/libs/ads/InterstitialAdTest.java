/*
 * Drives InterstitialAd through preload, show and a failed load, and checks the BehaviorAnalysis
 * lines and toasts each path produces. Every test sets its own requested orientation first, so an
 * ad cached by one test is not picked up by another. idle after each call lets the SDK's results
 * arrive on the main looper.
 */
package com.calsanex.libs.ads;

import static com.calsanex.libs.ads.AdsTestSupport.events;
import static com.calsanex.libs.ads.AdsTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * InterstitialAd caches one ad for each orientation for the whole process, so each test asks for
 * an orientation of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    @Test
    public void aPreloadShowsNothingAndALaterShowUsesTheCachedAd() {
        Activity activity = AdsTestSupport.startApp();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        InterstitialAd.loadInterstitialNotShow("inter-1");
        idle();
        // A second preload finds the ad ready in the cache and neither loads nor shows it.
        InterstitialAd.loadInterstitialNotShow("inter-1");
        idle();
        // Two preloads give one request and one load, and no show events.
        assertEquals(Arrays.asList("onAdRequest: adType=0, placementId=inter-1",
                "onAdLoaded: adType=0, placementId=inter-1"), events());

        InterstitialAd.showInterstitial("inter-1", activity);
        idle();
        // A show from the cache adds the string onAdShow, the int onAdShow with ordinal 0 and the
        // addTopOnEvent line, in that order, with no new request.
        assertEquals(Arrays.asList("onAdRequest: adType=0, placementId=inter-1",
                "onAdLoaded: adType=0, placementId=inter-1",
                "onAdShow: adType=插屏, subType=, third=, params=null",
                "onAdShow: adType=0, placementId=inter-1",
                "addTopOnEvent: sdkVersion=stand-in, info=ATAdInfo{placementId=inter-1}"), events());
    }

    @Test
    public void aShowLoadsTheAdAndShowsItWhenItLoads() {
        Activity activity = AdsTestSupport.startApp();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // There is no preload here: the show itself starts the load, and the ad is shown once the
        // load result is delivered.
        InterstitialAd.showInterstitial("inter-2", activity);
        idle();
        assertTrue(events().contains("onAdShow: adType=0, placementId=inter-2"));
    }

    @Test
    public void aFailedLoadGivesTheErrorToastAndTheFailureEvents() {
        Activity activity = AdsTestSupport.startApp();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);

        // The load fails with an empty placement id; the test expects code 4001 in the toast, the
        // failed-show event, and no loaded event.
        InterstitialAd.showInterstitial("", activity);
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("插屏广告 错误: 4001"));
        assertTrue(events().contains("onAdFailedShow: adType=0, placementId="));
        assertFalse(events().contains("onAdLoaded: adType=0, placementId="));
    }
}

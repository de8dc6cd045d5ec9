/*
 * Tests the splash ad through the single NativeSplashAdUtil instance, which keeps its loaded ad
 * across calls and across activities. Each show puts the ad's view, centred, into an overlay in
 * the activity's content, with a skip control counting down from five. The tests find that control
 * by its text. They check that a click, or the end of the count, removes the overlay and calls
 * onAdClose.
 */
package com.calsanex.libs.ads;

import static com.calsanex.libs.ads.AdsTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeSplashAdUtilTest {
    private final List<String> calls = new ArrayList<>();
    private final NativeCallback callback = new NativeCallback() {
        @Override
        public void onAdClose() {
            calls.add("onAdClose");
        }

        @Override
        public void onAdError() {
            calls.add("onAdError");
        }
    };
    private Activity activity;
    private FrameLayout content;

    @Before
    public void setUp() {
        activity = AdsTestSupport.startApp();
        content = activity.findViewById(android.R.id.content);
    }

    @Test
    public void afterALoadTheAdIsCentredAndSkipClosesIt() {
        NativeSplashAdUtil.getInstance().loadAd(activity);
        idle();
        NativeSplashAdUtil.getInstance().showAd(activity, callback);
        // showAd adds the view at once when a loaded ad is waiting, so no idle is needed.
        View adView = ((FrameLayout) content.getChildAt(0)).getChildAt(0);
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) adView.getLayoutParams()).gravity);

        skipControl("跳过 5").performClick();
        assertEquals(0, content.getChildCount());
        assertEquals(Arrays.asList("onAdClose"), calls);
    }

    @Test
    public void aShowBeforeTheLoadGivesOnAdErrorAndTheAdShowsWhenItLoads() {
        NativeSplashAdUtil.getInstance().showAd(activity, callback);
        // With nothing loaded yet, showAd calls onAdError straight away, and the ad still shows
        // once the load result arrives during idle.
        assertEquals(Arrays.asList("onAdError"), calls);
        idle();
        assertEquals(1, content.getChildCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second, the first tick has lowered the count to four.
        skipControl("跳过 4");
        // A tick can come a few milliseconds late, as on a device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void anAdThatLoadsAfterItsActivityFinishedWaitsForTheNextShow() {
        NativeSplashAdUtil.getInstance().showAd(activity, callback);
        activity.finish();
        idle();
        // The activity finished before the load result arrived, so no ad is added to it.
        assertEquals(0, content.getChildCount());

        // setUp runs again and starts a fresh activity; the ad kept from the earlier load shows at
        // once with the full count.
        setUp();
        NativeSplashAdUtil.getInstance().showAd(activity, callback);
        skipControl("跳过 5").performClick();
        assertEquals(Arrays.asList("onAdError", "onAdClose"), calls);
    }

    private View skipControl(String text) {
        ArrayList<View> found = new ArrayList<>();
        content.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view must carry the text, which also checks the count shown.
        assertEquals(1, found.size());
        return found.get(0);
    }
}

/*
 * Tests the small native ad made through AdsHelper.createLittleNativeAd under the id little-1,
 * with top 40 and left 20. setUp wires recorders to the load, error and destroy callbacks, so each
 * test can check the calls in order. After a load, the ad sits in an overlay FrameLayout that is
 * the first child of the activity's content view. The ad's view is the overlay's first child.
 */
package com.calsanex.libs.ads;

import static com.calsanex.libs.ads.AdsTestSupport.events;
import static com.calsanex.libs.ads.AdsTestSupport.idle;
import static com.calsanex.libs.ads.AdsTestSupport.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LittleNativeAdTest {
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private FrameLayout content;
    private LittleNativeAd littleNativeAd;

    @Before
    public void setUp() {
        activity = AdsTestSupport.startApp();
        content = activity.findViewById(android.R.id.content);
        // Made through AdsHelper, so the close control can find the ad by this id.
        littleNativeAd = AdsHelper.createLittleNativeAd(activity, "little-1", 40, 20);
        littleNativeAd.setOnLoadCallback(recorder(calls, "onLoad"));
        littleNativeAd.setOnErrorCallback(recorder(calls, "onError"));
        littleNativeAd.setOnDestoryCallback(recorder(calls, "onDestory"));
    }

    @Test
    public void theAdSitsAtItsMarginsAndItsCloseControlDestroysIt() {
        littleNativeAd.loadAd("native-1");
        idle();
        assertEquals(Arrays.asList("onLoad"), calls);
        FrameLayout overlay = (FrameLayout) content.getChildAt(0);
        // The margins given at creation reach the ad view's layout params as top 40 and left 20.
        assertMargins(overlay, 40, 20);

        littleNativeAd.hide();
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        littleNativeAd.show();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Changing the style after the load rewrites the margins of the view already shown.
        littleNativeAd.updateAdStyle(10, 5);
        assertMargins(overlay, 10, 5);

        ArrayList<View> closeControls = new ArrayList<>();
        content.findViewsWithText(closeControls, "关闭", View.FIND_VIEWS_WITH_TEXT);
        // The close control passes little-1 to AdsHelper.destoryNativeAd, which removes the
        // overlay and completes onDestory.
        closeControls.get(0).performClick();
        assertEquals(0, content.getChildCount());
        assertEquals(Arrays.asList("onLoad", "onDestory"), calls);
    }

    @Test
    public void aClickOnTheAdDestroysIt() {
        littleNativeAd.loadAd("native-2");
        idle();
        FrameLayout overlay = (FrameLayout) content.getChildAt(0);
        // The ad view is a FrameLayout whose first child is the rendered card, the registered
        // click view.
        View adView = overlay.getChildAt(0);

        ((FrameLayout) adView).getChildAt(0).performClick();
        assertEquals(0, content.getChildCount());
        // A click on the card reports adType 1, the Native ordinal, and destroys the ad.
        assertTrue(events().contains("onAdClicked: adType=1, placementId=native-2"));
    }

    @Test
    public void anEmptyPlacementCompletesOnErrorWithTheErrorToast() {
        littleNativeAd.loadAd("");
        idle();
        // Exactly one callback arrives: onError with the AdError's text, which carries code 4001,
        // and no onLoad.
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).startsWith("onError AdError{code=4001"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("小原生广告 错误: 4001"));
    }

    @Test
    public void aStyleSetBeforeTheLoadAndASecondLoadLeaveOneAdAtTheNewMargins() {
        littleNativeAd.updateAdStyle(10, 5);
        littleNativeAd.loadAd("native-3");
        idle();
        littleNativeAd.loadAd("native-3");
        idle();
        FrameLayout overlay = (FrameLayout) content.getChildAt(0);
        // The second load replaces the first ad's view instead of adding another. The margins set
        // before either load still hold.
        assertEquals(1, overlay.getChildCount());
        assertMargins(overlay, 10, 5);
        littleNativeAd.destroy();
    }

    private static void assertMargins(FrameLayout overlay, int top, int left) {
        // Reads the overlay's first child, the ad view, whose layout params carry the margins.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) overlay.getChildAt(0).getLayoutParams();
        assertEquals(top, layoutParams.topMargin);
        assertEquals(left, layoutParams.leftMargin);
    }
}

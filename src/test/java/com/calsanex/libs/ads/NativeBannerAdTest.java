/*
 * Tests the native banner built through BannerAdBuider on a screen fixed by the Config qualifiers:
 * 400 by 800 dp at xhdpi, which is density 2. The banner is added as the first child of the
 * activity's LinearLayout. Its layout params carry the width, height and gravity the test checks.
 * laodCall records loadOk and loadErr in calls, so the order of results can be asserted after
 * idle.
 */
package com.calsanex.libs.ads;

import static com.calsanex.libs.ads.AdsTestSupport.events;
import static com.calsanex.libs.ads.AdsTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-port-xhdpi")
public class NativeBannerAdTest {
    private final List<String> calls = new ArrayList<>();
    private final BannerLaodCall laodCall = new BannerLaodCall() {
        @Override
        public void loadOk(BaseBannerAd banner) {
            calls.add("loadOk");
        }

        @Override
        public void loadErr(BaseBannerAd banner) {
            calls.add("loadErr");
        }
    };
    private Activity activity;
    private LinearLayout linearLayout;

    @Before
    public void setUp() {
        // No AdsHelper.init here; the activity is built directly and given the LinearLayout as its
        // whole content.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        linearLayout = new LinearLayout(activity);
        activity.setContentView(linearLayout);
    }

    @Test
    public void theBannerIsSizedFromTheScreenAndLoads() {
        BannerAdBuider.build(activity, "banner-1", laodCall, linearLayout, Gravity.CENTER);
        // 800 px wide at density 2: 800 / 2 - 100 / 2 wide, 50 dp high.
        assertBannerSize(350, 100);
        idle();
        assertEquals(Arrays.asList("loadOk"), calls);
    }

    /**
     * The method's qualifiers replace the class ones: 800 by 400 dp in landscape at density 2, so
     * 1600 px wide.
     */
    @Test
    @Config(qualifiers = "w800dp-h400dp-land-xhdpi")
    public void inLandscapeTheBannerTakesSixTenthsOfTheWidth() {
        BannerAdBuider.build(activity, "banner-1", laodCall, linearLayout, Gravity.CENTER);
        // 1600 * 6 / 10 / 2 - 100 / 2.
        assertBannerSize(430, 100);
    }

    @Test
    public void aClickReplacesTheBannerWithANewOne() {
        BannerAdBuider.build(activity, "banner-2", laodCall, linearLayout, Gravity.CENTER);
        idle();
        View oldBanner = linearLayout.getChildAt(0);

        // A click on the banner destroys it and builds a new one from BannerAdBuider's kept
        // arguments. The layout therefore still has one child, but a different view.
        oldBanner.performClick();
        assertEquals(1, linearLayout.getChildCount());
        assertNotSame(oldBanner, linearLayout.getChildAt(0));
        idle();
        // The rebuilt banner loads again, which gives the second loadOk.
        assertEquals(Arrays.asList("loadOk", "loadOk"), calls);
        // adType 1 is the Native ordinal.
        assertTrue(events().contains("onAdClicked: adType=1, placementId=banner-2"));
    }

    @Test
    public void anEmptyPlacementCallsLoadErrWithTheErrorToast() {
        BannerAdBuider.build(activity, "", laodCall, linearLayout, Gravity.CENTER);
        idle();
        // An empty placement reports loadErr only. The toast text takes AdErrorToast's form: the
        // name, then the message.
        assertEquals(Arrays.asList("loadErr"), calls);
        assertEquals("原生横幅 错误: No placement id", ShadowToast.getTextOfLatestToast());
    }

    private void assertBannerSize(int width, int height) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getChildAt(0).getLayoutParams();
        assertEquals(width, layoutParams.width);
        assertEquals(height, layoutParams.height);
        // The gravity passed to build reaches the banner's layout params.
        assertEquals(Gravity.CENTER, layoutParams.gravity);
    }
}

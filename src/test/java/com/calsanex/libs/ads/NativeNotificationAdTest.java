/*
 * Tests NativeNotificationAd at density 2. Once the load result arrives, its view sits at the top
 * of an overlay in the activity's content and is removed about five seconds later. It adds nothing
 * when its activity has been collected before the load returns.
 */
package com.calsanex.libs.ads;

import static com.calsanex.libs.ads.AdsTestSupport.events;
import static com.calsanex.libs.ads.AdsTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class NativeNotificationAdTest {

    @Test
    public void theAdSlidesInAtTheTopAndIsGoneFiveSecondsLater() throws InterruptedException {
        Activity activity = AdsTestSupport.startApp();
        new NativeNotificationAd(activity);
        idle();
        // The ad loads from the AT_CUSTOM placement given to AdsHelper.init.
        assertTrue(events().contains("onAdLoaded: adType=1, placementId=" + AdsTestSupport.AT_CUSTOM));
        FrameLayout content = activity.findViewById(android.R.id.content);
        View adView = ((FrameLayout) content.getChildAt(0)).getChildAt(0);
        // 150 dp at density 2. The slide in from above the top edge has run during idle, and the
        // view itself is now at the top, where taps reach it.
        assertEquals(300, adView.getLayoutParams().height);
        assertEquals(0f, adView.getY(), 0f);

        // 600 ms of looper time is not enough for the removal, which does not go by the looper
        // clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, content.getChildCount());

        // The removal runs on a java.util.Timer, which keeps real time.
        Thread.sleep(6000);
        // idle after the wait runs any main looper work queued meanwhile, before the overlay count
        // is checked.
        idle();
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void anActivityCollectedBeforeTheAdLoadsGetsNoAd() throws Exception {
        Activity activity = AdsTestSupport.startApp();
        NativeNotificationAd ad = new NativeNotificationAd(activity);
        // The field is private, so the test reaches it by reflection; renaming the field breaks
        // this test.
        Field reference = NativeNotificationAd.class.getDeclaredField("mWeakReference");
        reference.setAccessible(true);
        // What the collector does to the weak reference.
        ((WeakReference<?>) reference.get(ad)).clear();
        idle();
        assertEquals(0, ((FrameLayout) activity.findViewById(android.R.id.content)).getChildCount());
    }
}

/*
 * Robolectric tests that drive RewardVideoAd's static load and show calls against the SDK's
 * rewarded video, and check the result code that each show reports to its recorder callback. Each
 * test starts the app, calls into RewardVideoAd, and calls idle() before it asserts, so that
 * callbacks posted to the main thread have run. Results gather in the shared results list as
 * "label code" strings. The lines from events() are counted to check how many ad requests and
 * rewards happened.
 */
package com.calsanex.libs.ads;

import static com.calsanex.libs.ads.AdsTestSupport.events;
import static com.calsanex.libs.ads.AdsTestSupport.idle;
import static com.calsanex.libs.ads.AdsTestSupport.recorder;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.calsanex.libs.ads.model.ResultCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdTest {
    /**
     * Holds one entry per result callback. JUnit makes a new instance for each test method, so
     * every test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();

    @Test
    public void aPreloadedVideoIsShownWithoutANewLoadAndRewards() {
        Activity activity = AdsTestSupport.startApp();
        RewardVideoAd.loadVideoAd(activity, "video-1");
        idle();

        RewardVideoAd.showVideoAd(activity, "video-1", recorder(results, "result"));
        idle();
        assertEquals(Collections.singletonList("result " + ResultCodes.Success.getCode()), results);
        // Exactly one onAdRequest for video-1 shows that showVideoAd reused the ad that
        // loadVideoAd had already filled, rather than requesting it again.
        assertEquals(1, Collections.frequency(events(), "onAdRequest: adType=2, placementId=video-1"));
        assertEquals(1, Collections.frequency(events(), "onAdRewardReceived: placementId=video-1"));
    }

    @Test
    public void aVideoThatIsNotReadyIsLoadedAndPlayed() {
        Activity activity = AdsTestSupport.startApp();
        // There is no load first, so showVideoAd must load the placement itself and play it once
        // it fills, still reporting Success.
        RewardVideoAd.showVideoAd(activity, "video-2", recorder(results, "result"));
        idle();
        assertEquals(Collections.singletonList("result " + ResultCodes.Success.getCode()), results);
    }

    @Test
    public void aVideoClosedBeforeTheRewardFailsAfterAnEarlierReward() {
        Activity activity = AdsTestSupport.startApp();
        RewardVideoAd.showVideoAd(activity, "video-3", recorder(results, "first"));
        idle();
        // The SDK fills the placement again, and this time the viewer closes the video early.
        RewardVideoAd.mRewardVideoAd.load();
        idle();
        // This is set only after the reload, so the first play still rewards. The second result
        // must then be Fail even though the same placement rewarded before, which means a reward
        // from an earlier play must not count for a later one.
        RewardVideoAd.mRewardVideoAd.closedBeforeReward = true;
        RewardVideoAd.showVideoAd(activity, "video-3", recorder(results, "second"));
        idle();
        assertEquals(Arrays.asList("first " + ResultCodes.Success.getCode(), "second " + ResultCodes.Fail.getCode()), results);
    }

    @Test
    public void anEmptyPlacementGetsErrorAtOnce() {
        Activity activity = AdsTestSupport.startApp();
        // There is no idle() here, so the assertion requires the Error result to arrive
        // synchronously, before any posted SDK callback could run.
        RewardVideoAd.showVideoAd(activity, "", recorder(results, "result"));
        assertEquals(Collections.singletonList("result " + ResultCodes.Error.getCode()), results);
    }
}

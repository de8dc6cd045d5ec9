// Stand-in for the ad SDK (no registry serves it): a rewarded video that fills for any non-empty
// placement id and, when shown, plays through: play start, reward, play end, closed, unless the
// viewer closes it before the reward. Results reach the listener on the main thread.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private ATRewardVideoListener listener;
    private boolean ready;
    /** Set by a test to play a viewer who closes the video before the reward. */
    public boolean closedBeforeReward;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void load() {
        mainHandler.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onRewardedVideoAdFailed(AdError.noPlacement());
                return;
            }
            ready = true;
            listener.onRewardedVideoAdLoaded();
        });
    }

    public void show(Activity activity) {
        final ATAdInfo adInfo = new ATAdInfo(placementId);
        if (!ready) {
            mainHandler.post(() -> listener.onRewardedVideoAdPlayFailed(
                    new AdError("4002", "Ad is not ready", "-1", "show before a load filled"), adInfo));
            return;
        }
        ready = false;
        mainHandler.post(() -> {
            listener.onRewardedVideoAdPlayStart(adInfo);
            if (!closedBeforeReward) {
                listener.onReward(adInfo);
                listener.onRewardedVideoAdPlayEnd(adInfo);
            }
            listener.onRewardedVideoAdClosed(adInfo);
        });
    }
}

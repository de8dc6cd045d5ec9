/*
 * Loads and shows rewarded video ads through static state, and reports one result code to a stored
 * bridge CompletionHandler. showVideoAd shows at once when the ready ad belongs to the requested
 * placement; otherwise it sets s_needShow to 1 and reloads, and the listener shows the ad when
 * loading finishes. The result starts as Fail, becomes Success on onReward and is sent when the
 * video closes, while load or play failures send Error instead. sendVideoReward completes the
 * stored handler and clears it, so later results are dropped until a new handler is set.
 */
package com.calsanex.libs.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.calsanex.libs.ads.model.AdType;
import com.calsanex.libs.ads.model.ResultCodes;
import com.calsanex.libs.ads.util.AdErrorToast;
import com.calsanex.libs.ads.util.BehaviorAnalysis;

import java.util.HashMap;

import wendu.dsbridge.CompletionHandler;

public class RewardVideoAd {
    private static final String TAG = "ATAD-RewardVideoAd";

    /**
     * Replaced by every load with a new object for that placement; showVideoAd and the listener
     * both read it.
     */
    public static ATRewardVideoAd mRewardVideoAd;

    /**
     * Set by the three-argument showVideoAd and cleared by sendVideoReward after its first result.
     */
    private static CompletionHandler<String> mHandler;

    private static void setHandle(CompletionHandler<String> result) {
        mHandler = result;
    }

    /**
     * Starts at -1; the public methods set it to 0 or 1, and only the value 1 makes a load or a
     * ready check show the ad.
     */
    private static int s_needShow = -1; // 加载完成后是否需要显示，1为需要

    /**
     * Reset to Fail before each load, show decision and show of a ready ad. Only onReward sets
     * Success, so closing the video before the reward reports Fail.
     */
    private static int resultCode = ResultCodes.Fail.getCode();

    /**
     * Placement of the latest load; showVideoAd compares it with the requested one so a ready ad
     * for another placement is not shown.
     */
    private static String loadPlacementId; // 当前加载的广告id

    /**
     * 加载广告，加载完成之后回调onRewardedVideoAdLoaded
     * @param placementId 广告ID
     * @param context 上下文
     */
    public static void loadVideoAd(Context context, String placementId) {
        Log.d("进程检测", String.format("loadVideoAd: %s", AdsHelper.getProcessName(context)));
        Log.d(TAG, String.format("loadVideoAd only load placementId:%s", placementId));
        // With s_needShow at 0 this load only caches the ad, and a show still waiting for a load
        // will not happen when this one completes.
        s_needShow = 0;
        loadVideoAd(placementId, 0, context);
    }
    /**
     * Creates a new ad object, attaches the listener, resets the result to Fail, then either shows
     * a ready ad or requests a load.
     */
    private static void loadVideoAd(String placementId, int needShow, Context context) {
        loadPlacementId = placementId;

        Log.d(TAG, String.format("loadVideoAd: needShow%d", needShow));
        mRewardVideoAd = new ATRewardVideoAd(context, placementId);

        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d(TAG, "onRewardedVideoAdLoaded: ");

                // s_needShow is cleared before posting the show, so one load triggers at most one
                // show.
                if (s_needShow == 1 && mRewardVideoAd.isAdReady()) {
                    Log.d(TAG, "s_needShow, RewardVideoAd Ready show");
                    s_needShow = 0;
                    // The ad is shown on the activity AdsHelper reports as current when loading
                    // finishes, not on the context passed to the load.
                    Activity finalActivity = AdsHelper.getCurrentActivity();
                    finalActivity.runOnUiThread(new Runnable(){
                        public void run(){
                            mRewardVideoAd.show(finalActivity);
                        }
                    });
                }

                BehaviorAnalysis.onAdLoaded(AdType.RewardedVideo.ordinal(), placementId);
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                HashMap<String, Object> attributeHashMap = new HashMap<>();
                attributeHashMap.put("code", adError.getCode());
                attributeHashMap.put("desc", adError.getDesc());
                attributeHashMap.put("platformCode", adError.getPlatformCode());
                attributeHashMap.put("platformMSG", adError.getPlatformMSG());

                BehaviorAnalysis.onAdShowEnd("视频广告", "", "", "错误", attributeHashMap);
                Log.e(TAG, "onRewardedVideoAdFailed: " + adError.toString());
                AdErrorToast.show(context, adError, RewardVideoAd.class);

                // Only a waiting show is answered with Error; a failed preload leaves the handler
                // untouched.
                if (s_needShow == 1) {
                    s_needShow = 0;
                    sendVideoReward(ResultCodes.Error.getCode());
                }

                BehaviorAnalysis.onAdFailedShow(AdType.RewardedVideo.ordinal(), placementId);
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                Log.d(TAG, "onRewardedVideoAdPlayStart: " + entity.toString());

                BehaviorAnalysis.onAdShow("视频广告", "", "", null);
                BehaviorAnalysis.onAdShow(AdType.RewardedVideo.ordinal(), placementId);

                BehaviorAnalysis.addTopOnEvent(ATSDK.getSDKVersionName(), entity.toString());
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                // Rewarded video ad ends
                Log.d(TAG, "onRewardedVideoAdPlayEnd: " + entity.toString());
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                Log.e(TAG, "onRewardedVideoAdPlayFailed: errorCode: " + adError.toString() + " ATAdInfo : " + entity.toString());

                adError.printStackTrace();

                // Video failed to play
                sendVideoReward(ResultCodes.Error.getCode());
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                Log.d(TAG, "onRewardedVideoAdClosed: " + entity.toString());
                // Sends whatever onReward left in resultCode; Success only when the reward arrived
                // before the close.
                sendVideoReward(resultCode);
                BehaviorAnalysis.onAdShowEnd("视频广告", "", "", "关闭", null);
            }

            @Override
            public void onReward(ATAdInfo entity) {
                resultCode = ResultCodes.Success.getCode();
                BehaviorAnalysis.onAdRewardReceived(placementId);
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                Log.d(TAG, "onRewardedVideoAdPlayClicked: " + entity.toString());
                BehaviorAnalysis.onAdButtonClick("视频广告", "", "", null);
                BehaviorAnalysis.onAdClicked(AdType.RewardedVideo.ordinal(), placementId);
            }
        });

        // Reset here so a reward from an earlier video is not reported for this one.
        resultCode = ResultCodes.Fail.getCode();

        // With a pending show, an ad already reported ready is shown at once; otherwise a load is
        // requested and onRewardedVideoAdLoaded decides whether to show.
        if (mRewardVideoAd.isAdReady() && s_needShow == 1) {
            Log.d(TAG, "RewardVideoAd Ready show");
            s_needShow = 0;
            Activity finalActivity = AdsHelper.getCurrentActivity();
            finalActivity.runOnUiThread(new Runnable(){
                public void run(){
                    mRewardVideoAd.show(finalActivity);
                }
            });
        } else {
            Log.d(TAG, "RewardVideoAd not Ready load");
            mRewardVideoAd.load();

            BehaviorAnalysis.onAdRequest(AdType.RewardedVideo.ordinal(), placementId);
        }
    }

    /**
     * 开始显示广告
     * @param placementId 广告ID
     * @param context 上下文
     */
    public static void showVideoAd(Context context, String placementId) {
        Log.d("进程检测", String.format("showVideoAd: %s", AdsHelper.getProcessName(context)));
        // The current activity is taken before the checks and used to post the show to its UI
        // thread.
        Activity finalActivity = AdsHelper.getCurrentActivity();
        // Cleared first so that only the reload branches below set it back to 1.
        s_needShow = 0;
        Log.d(TAG, "showVideoAd placementId:"+placementId);

        if (mRewardVideoAd != null) {
            // Both readiness and a matching placement are needed. Example: an ad loaded for
            // placement A and a call for B reloads for B with s_needShow at 1.
            if (mRewardVideoAd.isAdReady() && placementId.equals(loadPlacementId)) {
                Log.d(TAG, "mRewardVideoAd.isAdReady show");
                // The result restarts at Fail, so only a reward during this show yields Success.
                resultCode = ResultCodes.Fail.getCode();
                finalActivity.runOnUiThread(new Runnable(){
                    public void run(){
                        mRewardVideoAd.show(finalActivity);
                    }
                });
            } else {
                // An empty placement ends the request with Error at once instead of loading.
                if (!TextUtils.isEmpty(placementId)) {
                    s_needShow = 1;
                    Log.d(TAG, "loadVideoAd: again");
                    loadVideoAd(placementId, 1, context);
                } else {
                    Log.d(TAG, "showVideoAd: placementId empty");
                    sendVideoReward(ResultCodes.Error.getCode());
                }
            }
        } else if (!TextUtils.isEmpty(placementId)) {
            s_needShow = 1;
            Log.d(TAG, "loadVideoAd: again");
            loadVideoAd(placementId, 1, context);
        } else {
            Log.d(TAG, "showVideoAd: placementId empty");
            sendVideoReward(ResultCodes.Error.getCode());
        }
    }

    /**
     * The handler replaces any earlier one that has not yet received a result.
     */
    public static void showVideoAd(Context context, String placementId, CompletionHandler<String> handler) {
        setHandle(handler);
        showVideoAd(context, placementId);
    }

    /**
     * Completes the stored handler with the code as text, then clears it; with no handler the code
     * is only logged.
     */
    public static void sendVideoReward(int code) {
        Log.d(TAG, String.format("sendVideoReward: result %d", code));
        if (mHandler != null) {
            mHandler.complete(String.valueOf(code));
            mHandler = null;
        }
    }

    private static void addSetting() {
    }
}

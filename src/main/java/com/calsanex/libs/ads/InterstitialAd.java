/*
 * Loads TopOn interstitial ads through ATInterstitial and either shows them once ready or keeps
 * them cached for a later call. Both public entry points set the static s_needShow flag and then
 * hand off to loadInterstitial. On the UI thread, loadInterstitial looks up a cached instance
 * keyed by the current activity's requested orientation; if none exists, it creates one, registers
 * it and starts its load. The listener attached at creation reads s_needShow when a load
 * completes, so the latest call decides whether that load is shown. Showing goes through showAd,
 * which targets the activity current at that moment.
 */
package com.calsanex.libs.ads;

import android.app.Activity;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.calsanex.libs.ads.model.AdType;
import com.calsanex.libs.ads.util.AdErrorToast;
import com.calsanex.libs.ads.util.BehaviorAnalysis;

import java.util.HashMap;

public class InterstitialAd {
    private static final String TAG = "ATAD";


    /**
     * -1 until the first call, 0 after a preload request and 1 after a show request. It is shared
     * by every cached instance and read when a load completes. So showInterstitial followed by
     * loadInterstitialNotShow before the first load finishes leaves the ad loaded but not shown.
     */
    private static int s_needShow = -1;
    /**
     * Holds at most one interstitial per requested-orientation value, so a portrait activity and a
     * landscape activity each get their own instance. The key ignores the placement id: a later
     * call with another id for the same orientation reuses the instance built for the first id.
     */
    private static HashMap<Integer, ATInterstitial> mAdInstanceData = new HashMap<>();

    /**
     * Passes no activity, so the request goes ahead only when AdsHelper reports a current
     * activity.
     */
    public static synchronized void loadInterstitialNotShow( final String placementId  ){
        s_needShow = 0;
        loadInterstitial(placementId, null);
    }

    /**
     * Sets the show flag before loading. A ready cached ad is then shown at once; otherwise the
     * load callback shows it.
     */
    public static synchronized void showInterstitial( final String placementId , Activity activity ){
        s_needShow = 1;
        loadInterstitial(placementId, activity);
    }

    private static synchronized void loadInterstitial( final String placementId , Activity activity){

        // The current activity, when there is one, takes precedence over the argument, so the
        // instance lookup and any new instance use its orientation and context.
        if(AdsHelper.getCurrentActivity() != null){
            activity = AdsHelper.getCurrentActivity();
        }
        // With neither activity available, nothing is loaded, but s_needShow has already been
        // changed by the caller.
        if(activity == null){
            return;
        }


        Log.d(TAG, "loadInterstitial: " + placementId );

        final Activity finalActivity = activity;
        // runOnUiThread runs the body at once when already on the UI thread and posts it
        // otherwise. In the posted case it runs after this method's class lock has been released,
        // and it takes the lock again only inside getAdInstance and addAdInstance.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "loadInterstitial   11111111111"  );
                ATInterstitial interstitial = getAdInstance(finalActivity);
                if(interstitial == null){
                    Log.d(TAG, "loadInterstitial   22222222222222222"  );
                    final ATInterstitial mATInterstitial = new ATInterstitial(finalActivity, placementId);
                    //保存Ad实例
                    addAdInstance(mATInterstitial, finalActivity);


                    mATInterstitial.setAdListener(new ATInterstitialListener() {

                        @Override
                        public void onInterstitialAdLoaded() {
                            // A load that completes on this instance is shown at once, through
                            // whatever activity is current, only when a show was asked for.
                            if (s_needShow == 1 && mATInterstitial.isAdReady()) {
                                showAd(mATInterstitial);
                            }


                            BehaviorAnalysis.onAdLoaded(AdType.Interstitial.ordinal(), placementId);
                        }

                        @Override
                        public void onInterstitialAdLoadFail(AdError adError) {

                            Log.e(TAG, "onInterstitialAdLoadFail: " +  adError.toString() );
                            // The toast uses the activity captured when the instance was created,
                            // which may no longer be the current one.
                            AdErrorToast.show( finalActivity,adError, "插屏广告");

                            HashMap<String, Object> onlineParamsEnd = new HashMap<String, Object>();
                            onlineParamsEnd.put("code", adError.getCode());
                            onlineParamsEnd.put("desc", adError.getDesc());
                            onlineParamsEnd.put("platformCode", adError.getPlatformCode());
                            onlineParamsEnd.put("platformMSG", adError.getPlatformMSG());

                            Log.e( TAG , "onInterstitialAdLoadFail: " + adError.toString());
                            BehaviorAnalysis.onAdShowEnd("插屏", "", "", "错误", onlineParamsEnd);
                            BehaviorAnalysis.onAdFailedShow(AdType.Interstitial.ordinal(), placementId);
                        }

                        @Override
                        public void onInterstitialAdClicked(ATAdInfo entity) {
                            BehaviorAnalysis.onAdButtonClick("插屏" , "", "", null);
                            BehaviorAnalysis.onAdClicked(AdType.Interstitial.ordinal(), entity.getTopOnPlacementId());
                        }

                        @Override
                        public void onInterstitialAdShow(ATAdInfo entity) {
                            BehaviorAnalysis.onAdShow("插屏" , "", "", null);
                            BehaviorAnalysis.onAdShow(AdType.Interstitial.ordinal(), entity.getTopOnPlacementId());
                            BehaviorAnalysis.addTopOnEvent(ATSDK.getSDKVersionName(), entity.toString());

                        }

                        @Override
                        public void onInterstitialAdClose(ATAdInfo entity) {

                        }

                        @Override
                        public void onInterstitialAdVideoStart(ATAdInfo entity) {
                            BehaviorAnalysis.onAdShow("插屏" , "视频流插屏", "", null);
                        }

                        @Override
                        public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                            BehaviorAnalysis.onAdShowEnd("插屏", "视频流插屏", "", "播放结束", null);
                        }

                        @Override
                        public void onInterstitialAdVideoError(AdError adError) {
                            HashMap<String, Object> onlineParamsEnd = new HashMap<String, Object>();
                            onlineParamsEnd.put("code", adError.getCode());
                            onlineParamsEnd.put("desc", adError.getDesc());
                            onlineParamsEnd.put("platformCode", adError.getPlatformCode());
                            onlineParamsEnd.put("platformMSG", adError.getPlatformMSG());

                            BehaviorAnalysis.onAdShowEnd("插屏", "视频流插屏", "", "错误", onlineParamsEnd);
                        }
                    });


                    // The request is made only after the listener is attached, so the loaded or
                    // failed callback reaches it.
                    mATInterstitial.load();

                    BehaviorAnalysis.onAdRequest(AdType.Interstitial.ordinal(), placementId);
                }
                else
                {
                    // A ready cached ad, such as one that showAd skipped earlier, is shown without
                    // a new request when a show was asked for; a preload leaves it cached.
                    if(interstitial.isAdReady()) {
                        Log.d(TAG, "loadInterstitial   333333333333333"  );
                        if (s_needShow == 1) {
                            showAd(interstitial);
                        }
                    }
                    else
                    {
                        Log.d(TAG, "loadInterstitial   444444444444444444" + interstitial.toString() );
                        //加载
                        interstitial.load();

                        BehaviorAnalysis.onAdRequest(AdType.Interstitial.ordinal(), placementId);
                    }

                }
            }
        });
    }

    private static synchronized ATInterstitial getAdInstance( Activity activity)
    {
        if(activity !=null)
        {

            // The requested orientation, as set on the activity, is the map key. An activity with
            // no explicit request has its own key value, separate from portrait and landscape.
            int orientation = activity.getRequestedOrientation();
            return mAdInstanceData.get(orientation);
        }
        return null;
    }

    private static synchronized void addAdInstance(ATInterstitial instance, Activity activity)
    {
        int orientation = activity.getRequestedOrientation();
        mAdInstanceData.put(orientation, instance);
    }



    // 展示广告
    private static synchronized void showAd(ATInterstitial instance)
    {
        // Uses the activity current at show time, not the one that loaded the ad. If there is
        // none, or it is finishing, nothing happens and the ready ad stays cached.
        Activity activity = AdsHelper.getCurrentActivity();
        if(activity != null && !activity.isFinishing())
        {
            if(instance != null) {
                instance.show(activity);
            }
        }
    }

}

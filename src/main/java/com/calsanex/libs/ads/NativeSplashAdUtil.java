/*
 * Keeps one shared loader for a native ad that is shown centred over the whole content view and
 * removed through the renderer's close callback. showAd shows at once when a load has completed.
 * Otherwise it reports onAdError to the caller, marks a deferred show and starts a new load, and
 * the load listener then shows the ad in the last activity given to showAd. loadComplete and
 * isNeedShow link the two paths: closing the ad clears loadComplete, so a completed load serves
 * one show. The activity is kept through a weak reference, and each stage is reported to
 * BehaviorAnalysis.
 */
package com.calsanex.libs.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.calsanex.libs.ads.model.AdType;
import com.calsanex.libs.ads.util.AdErrorToast;
import com.calsanex.libs.ads.util.BehaviorAnalysis;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class NativeSplashAdUtil {

    private static NativeSplashAdUtil instance;
    private static String TAG = "AD-NativeSplashAdUtil";

    /**
     * 单例
     */
    public static synchronized NativeSplashAdUtil getInstance() {
        // The method is synchronized, so two threads calling it first still get one shared
        // instance.
        if (instance == null) {
            instance = new NativeSplashAdUtil() ;
        }

        return instance;
    }

    /**
     * Null until the first loadAd; showAd treats null the same as an ad that is not loaded.
     */
    protected ATNative atNative = null;

    // 加载是否完成
    private Boolean loadComplete = false;

    // 加载完成后是否需要立即显示
    private boolean isNeedShow = false;

    /**
     * Set by showAd and read by the load listener, so a deferred ad appears in the most recent
     * activity passed to showAd.
     */
    private WeakReference<Activity> activityWeakReference;

    /**
     * 加载广告，加载完成之后回调onNativeAdLoaded
     */
    public void loadAd(Context context) {
        // A null context starts no load, and a pending isNeedShow stays set.
        if (context == null) {
            return;
        }

        // Each call replaces atNative with a new loader built on the given context.
        atNative = new ATNative(context, AdsHelper.data.AT_CUSTOM, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                Log.d(TAG, "onNativeAdLoaded: ");
                // Set before the deferred show, since showAd refuses to show until it is true.
                loadComplete = true;
                if (isNeedShow) { // 标记为需要显示才显示
                    isNeedShow = false;

                    // The deferred show passes a null callback. The caller already received
                    // onAdError when the ad was not ready and gets no onAdClose for this show. An
                    // activity that is gone or finishing gets no ad; it stays for the next show.
                    Activity activity = activityWeakReference.get();
                    if (activity != null && !activity.isFinishing()) {
                        showAd(activity, null);
                    }
                }

                BehaviorAnalysis.onAdLoaded(AdType.Native.ordinal(), AdsHelper.data.AT_CUSTOM);
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                // isNeedShow is left set on failure, so the next load that completes still shows
                // the ad.
                Log.e(TAG, "onNativeAdLoadFail: " + adError.toString());
                adError.printStackTrace();

                AdErrorToast.show(context, adError, "原生插屏广告");

                HashMap<String, Object> attributeHashMap = new HashMap<>();
                attributeHashMap.put("code", adError.getCode());
                attributeHashMap.put("desc", adError.getDesc());
                attributeHashMap.put("platformCode", adError.getPlatformCode());
                attributeHashMap.put("platformMSG", adError.getPlatformMSG());

                BehaviorAnalysis.onAdShowEnd("原生", "原生开屏", "", "错误", attributeHashMap);
                BehaviorAnalysis.onAdFailedShow(AdType.Native.ordinal(), AdsHelper.data.AT_CUSTOM);
            }
        });
        // A taller request than the notification ad: 10 dp margins off the width and off 340 dp.
        // Example at density 2 on a 1080 px screen: margin 20, width 1040, height 680 - 40 = 640.
        int margin = dip2px(context, 10);
        int width = context.getResources().getDisplayMetrics().widthPixels - margin * 2;
        int height = dip2px(context, 340) - margin * 2;
        Map<String, Object> localParams = new HashMap<>();
        localParams.put("key_width", width);
        localParams.put("key_height", height);

        atNative.setLocalExtra(localParams);
        atNative.makeAdRequest();
        BehaviorAnalysis.onAdRequest(AdType.Native.ordinal(), AdsHelper.data.AT_CUSTOM);
    }
    /**
     * Same rounding as elsewhere: density times dp plus 0.5, cast to int; 340 dp at density 2.5
     * gives 850.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale=context.getResources().getDisplayMetrics().density;
        return (int) (dpValue*scale+0.5f);
    }

    /**
     * 显示广告，未加载完成时先加载，加载完成后再显示
     */
    public void showAd(final Activity activity, final NativeCallback callback) {
        // Stored before the readiness check so the deferred path in the load listener has an
        // activity to use.
        this.activityWeakReference = new WeakReference<>(activity);
        final ATNativeAdView anyThinkNativeAdView;

        if (atNative != null) {
            NativeAd nativeAd = atNative.getNativeAd();
            // Both conditions are required. loadComplete is cleared on close and before each
            // reload, so an ad that has already been shown is not shown again until a new load
            // completes.
            if (nativeAd != null && loadComplete) {

                // A new ad view is made on each show; the listener set next reports impressions
                // and clicks for it.
                anyThinkNativeAdView = new ATNativeAdView(this.activityWeakReference.get());
                //NativeEventListener
                nativeAd.setNativeEventListener(new ATNativeEventListener() {
                    @Override
                    public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                        Log.i(TAG, "native ad onAdImpressed:\n" + atAdInfo.toString());

                        BehaviorAnalysis.addTopOnEvent(ATSDK.getSDKVersionName(), atAdInfo.toString());
                    }

                    @Override
                    public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                        Log.i(TAG, "native ad onAdClicked:\n" + atAdInfo.toString());

                        BehaviorAnalysis.onAdButtonClick("原生", "原生开屏", "", null);
                        BehaviorAnalysis.onAdClicked(AdType.Native.ordinal(), AdsHelper.data.AT_CUSTOM);
                    }

                    @Override
                    public void onAdVideoStart(ATNativeAdView atNativeAdView) {
                        Log.i(TAG, "native ad onAdVideoStart");
                    }

                    @Override
                    public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
                        //视频播放结束的时候会回调此方法
                        Log.i(TAG, "native ad onAdVideoEnd");
                    }

                    @Override
                    public void onAdVideoProgress(ATNativeAdView atNativeAdView, int i) {
                        Log.i(TAG, "native ad onAdVideoProgress:" + i);
                    }
                });

                // The frame matches the content view in both directions and is placed over the
                // activity's own views.
                ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                final FrameLayout mFrameLayout = new FrameLayout(this.activityWeakReference.get());
                mFrameLayout.setLayoutParams(mLayoutParams);

                FrameLayout mContent = this.activityWeakReference.get().findViewById(android.R.id.content);
                mContent.addView(mFrameLayout);

                // The ad view keeps its own size and is centred in the full-screen frame.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                mFrameLayout.addView(anyThinkNativeAdView, layoutParams);

                anyThinkNativeAdView.setVisibility(View.VISIBLE);

                // The renderer's close callback tears down this show: it destroys the ad view,
                // detaches the frame from whatever parent holds it, then forwards onAdClose to the
                // caller when a callback was given.
                NativeDemoRender demoRender = new NativeDemoRender(this.activityWeakReference.get(), new NativeCallback() {
                    @Override
                    public void onAdClose() {
                        if (mFrameLayout != null) {
                            anyThinkNativeAdView.destory();
                            // The parent is looked up at close time, and removal is skipped when
                            // the frame is already detached.
                            ViewParent viewParent = mFrameLayout.getParent();
                            if (viewParent != null) {
                                FrameLayout contentFrameLayout = (FrameLayout)viewParent;
                                contentFrameLayout.removeView(mFrameLayout);
                            }
                        }

                        if (callback != null) {
                            callback.onAdClose();
                        }
                        // Clearing loadComplete forces the next showAd to start a fresh load.
                        loadComplete = false;
                    }

                    @Override
                    public void onAdError() {

                    }
                });
                // prepare follows renderAdView and registers the renderer's click view.
                nativeAd.renderAdView(anyThinkNativeAdView, demoRender);
                nativeAd.prepare(anyThinkNativeAdView, demoRender.getClickView(), null);

                // The show is recorded twice: once with labels and once by ad type and placement.
                BehaviorAnalysis.onAdShow("原生", "原生开屏", "", null);
                BehaviorAnalysis.onAdShow(AdType.Native.ordinal(), AdsHelper.data.AT_CUSTOM);

                // The renderer's timer is started only after the ad has been rendered, prepared
                // and recorded.
                demoRender.RunTimer();
            } else {
                // When a loader exists but its ad is not ready, the caller hears onAdError
                // straight away; the show is deferred through isNeedShow, and loadComplete is
                // cleared so nothing is shown before the new load completes.
                if (callback != null) {
                    callback.onAdError();
                }
                isNeedShow = true;
                loadComplete = false;
                loadAd(activity);
            }
        } else {
            // A first showAd without an earlier loadAd takes this branch and starts the load
            // itself.
            if (callback != null) {
                callback.onAdError();
            }
            isNeedShow = true;
            loadComplete = false;
            loadAd(activity);
        }
    }

    public void setContext(Context context) {
    }
}

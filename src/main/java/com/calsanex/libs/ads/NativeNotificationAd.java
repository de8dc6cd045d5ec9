/*
 * Shows a native ad as a banner that slides down from above the top of the activity's content
 * area, stays five seconds and is then removed. Constructing the object starts a load at once, and
 * the load listener calls showAd when the ad arrives. showAd adds a full-size frame to
 * android.R.id.content, renders the ad into a 150 dp tall view inside it and animates that view
 * into place. After the slide, a timer calls destroy, which releases the native ad and removes the
 * frame on the UI thread. The activity is held only through a weak reference, and each stage is
 * reported to BehaviorAnalysis.
 */
package com.calsanex.libs.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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
import java.util.Timer;
import java.util.TimerTask;

public class NativeNotificationAd {
    private static final String TAG = "ATAD-NativeNotificationAd";

    /**
     * Created by loadAd and read by showAd and destroy; each loadAd replaces it, so the earlier
     * loader's ad is no longer reachable from this object.
     */
    protected ATNative atNative = null;
    /**
     * Frame that showAd adds to the content view and destroy removes; it is reassigned on each
     * show, so destroy removes only the latest frame.
     */
    private FrameLayout mAdLayout;

    /**
     * Holds the activity without keeping it alive; loadAd returns early once it is cleared, and
     * showAd replaces it with the activity it is given.
     */
    private WeakReference<Activity> mWeakReference;

    /**
     * The ad is shown by the load listener when loading finishes, so no further call is needed for
     * it to appear.
     */
    public NativeNotificationAd(Activity context) {
        this.mWeakReference = new WeakReference<>(context);
        this.loadAd();
    }

    /**
     * Builds a new loader for the placement in AdsHelper.data.AT_CUSTOM, sets the requested size
     * as local extras, then starts the request; the outcome arrives only through the listener.
     */
    public void loadAd() {
        if (this.mWeakReference.get() == null) {
            return;
        }

        // The listener shows the ad as soon as loading finishes, using whatever activity the
        // reference holds at that moment; once the activity is collected nothing is shown.
        atNative = new ATNative(mWeakReference.get(), AdsHelper.data.AT_CUSTOM, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                Activity activity = mWeakReference.get();
                if (activity != null) {
                    showAd(activity);
                }
                // The loaded event is recorded even when no activity is left to show the ad.
                BehaviorAnalysis.onAdLoaded(AdType.Native.ordinal(), AdsHelper.data.AT_CUSTOM);
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                adError.printStackTrace();

                Activity activity = mWeakReference.get();
                if (activity != null) {
                    AdErrorToast.show(activity, adError, "原生插屏广告");
                }

                // The SDK and network error fields are copied into a map so the failure is
                // recorded with its codes.
                HashMap<String, Object> attributeHashMap = new HashMap<>();
                attributeHashMap.put("code", adError.getCode());
                attributeHashMap.put("desc", adError.getDesc());
                attributeHashMap.put("platformCode", adError.getPlatformCode());
                attributeHashMap.put("platformMSG", adError.getPlatformMSG());

                BehaviorAnalysis.onAdShowEnd("原生", "原生开屏", "", "错误", attributeHashMap);
                BehaviorAnalysis.onAdFailedShow(AdType.Native.ordinal(), AdsHelper.data.AT_CUSTOM);
            }
        });
        // All sizes are pixels: a 10 dp margin is taken twice off the screen width and off a 150
        // dp height. Example at density 3 on a 1080 px wide screen: margin 30, width 1080 - 60 =
        // 1020, height 450 - 60 = 390.
        int margin = dip2px(this.mWeakReference.get(), 10);
        int width = this.mWeakReference.get().getResources().getDisplayMetrics().widthPixels - margin * 2;
        int height = dip2px(this.mWeakReference.get(), 150) - margin * 2;
        Map<String, Object> localParams = new HashMap<>();
        localParams.put("key_width", width);
        localParams.put("key_height", height);

        // The extras are set before makeAdRequest so the request carries the size.
        atNative.setLocalExtra(localParams);
        atNative.makeAdRequest();
        BehaviorAnalysis.onAdRequest(AdType.Native.ordinal(), AdsHelper.data.AT_CUSTOM);
    }
    /**
     * Multiplies by the display density and adds 0.5 before the int cast, which rounds positive
     * values to the nearest pixel. Example: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale=context.getResources().getDisplayMetrics().density;
        return (int) (dpValue*scale+0.5f);
    }

    /**
     * All view work is posted to the activity's UI thread, so this method can be called from the
     * load listener whatever thread that runs on.
     */
    public void showAd(Activity context) {
        this.mWeakReference = new WeakReference<>(context);
        context.runOnUiThread ( new Runnable () {
            @Override
            public void run () {

                ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                // The frame fills the content view and is added first, so destroy has a single
                // view to remove.
                mAdLayout = new FrameLayout(mWeakReference.get());
                mAdLayout.setLayoutParams(mLayoutParams);

                FrameLayout mContent = context.findViewById(android.R.id.content);
                mContent.addView(mAdLayout);

                if (atNative != null) {
                    NativeAd nativeAd = atNative.getNativeAd();

                    // A fresh ad view is built for every show, on the activity passed in.
                    final ATNativeAdView anyThinkNativeAdView = new ATNativeAdView(context);
                    //NativeEventListener
                    nativeAd.setNativeEventListener(new ATNativeEventListener() {
                        @Override
                        public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                            // Each impression records the SDK version together with the ad info
                            // text.
                            BehaviorAnalysis.addTopOnEvent(ATSDK.getSDKVersionName(), entity.toString());
                        }

                        @Override
                        public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                            BehaviorAnalysis.onAdClicked(AdType.Native.ordinal(), AdsHelper.data.AT_CUSTOM);
                        }

                        @Override
                        public void onAdVideoStart(ATNativeAdView nativeAdView) {

                        }

                        @Override
                        public void onAdVideoEnd(ATNativeAdView nativeAdView) {

                        }

                        @Override
                        public void onAdVideoProgress(ATNativeAdView nativeAdView, int i) {

                        }
                    });

                    // The renderer builds the ad's layout; its click view is what prepare
                    // registers for clicks.
                    NativeNotificationAdRender adRender = new NativeNotificationAdRender(mWeakReference.get());

                    // The same 150 dp height sizes the ad view and sets the slide distance.
                    int height = dip2px(mWeakReference.get(), 150);

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

                    mAdLayout.addView(anyThinkNativeAdView, layoutParams);

                    // prepare follows renderAdView and registers the renderer's click view.
                    nativeAd.renderAdView(anyThinkNativeAdView, adRender);
                    nativeAd.prepare(anyThinkNativeAdView, adRender.getClickView(), null);

                    BehaviorAnalysis.onAdShow(AdType.Native.ordinal(), AdsHelper.data.AT_CUSTOM);

                    // 从屏幕顶部外侧滑入
                    anyThinkNativeAdView.setY(-height);

                    // Moves the drawing from the view's own spot down by height, so with the view
                    // at y = -height it travels to 0. Example: height 450 px, drawn from -450 to 0
                    // over 500 ms.
                    Animation mShowAnimation = new TranslateAnimation(
                            0, 0
                            , 0, height
                    );
                    mShowAnimation.setDuration(500);//设置动画持续时间
                    mShowAnimation.setFillEnabled(true);//使其可以填充效果从而不回到原地
                    mShowAnimation.setFillAfter(true);//不回到起始位置
                    mShowAnimation.setRepeatCount(0);
                    mShowAnimation.setAnimationListener(new Animation.AnimationListener () {
                        //设置动画的监听
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        // The animation only moved the drawing, so the view itself is moved to
                        // where it is drawn, and taps reach it. Each completed slide schedules
                        // removal on a new Timer, so the ad stays fully visible for 5000 ms; the
                        // Timer ends its thread after that one task.
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            anyThinkNativeAdView.clearAnimation();
                            anyThinkNativeAdView.setY(0);
                            // 展示5秒后移除
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    destroy();
                                    timer.cancel();
                                }
                            }, 5000);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    anyThinkNativeAdView.startAnimation(mShowAnimation);
                }
            }
        } ) ;
    }

    /**
     * Does nothing once the activity has been collected; otherwise, on the UI thread, releases the
     * loaded native ad and takes the frame out of the content view.
     */
    private void destroy() {
        if (this.mWeakReference.get() == null) {
            return;
        }
        this.mWeakReference.get().runOnUiThread ( new Runnable () {
            @Override
            public void run () {
                NativeAd nativeAd = atNative.getNativeAd();
                if (nativeAd != null) {
                    nativeAd.destory();
                }

                // The check covers the case where showAd has not built a frame.
                if (mAdLayout != null) {
                    FrameLayout mContent = mWeakReference.get().findViewById(android.R.id.content);
                    mContent.removeView(mAdLayout);
                }
            }
        } ) ;
    }
}

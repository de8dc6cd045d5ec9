/*
 * Builds a TopOn native banner on the UI thread, sizes it from the screen width and orientation,
 * adds it to a caller-supplied LinearLayout and starts its load. The listener reports load success
 * or failure to the given BannerLaodCall, passing this object. It also sends show, click, close
 * and error events to analytics. On a click it asks BannerAdBuider to destroy its ads and then
 * refresh. destroy only detaches the view from the layout.
 */
package com.calsanex.libs.ads;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.LinearLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.nativead.banner.api.ATNativeBannerConfig;
import com.anythink.nativead.banner.api.ATNativeBannerListener;
import com.anythink.nativead.banner.api.ATNativeBannerSize;
import com.anythink.nativead.banner.api.ATNativeBannerView;
import com.calsanex.libs.ads.model.AdType;
import com.calsanex.libs.ads.util.AdErrorToast;
import com.calsanex.libs.ads.util.BehaviorAnalysis;

import java.util.HashMap;

/**
 * A native banner sized from the screen width and added to the caller's LinearLayout. Load results
 * are reported through loadCall with this object.
 */
public class NativeBannerAd extends BaseBannerAd  {
    private final String TAG = "ATAD-NativeBannerAd";

    /**
     * Inside the anonymous listener, this refers to the listener, so this field supplies the
     * banner object that is passed to loadCall.
     */
    private NativeBannerAd instance = this;
    /**
     * Both this field and mBannerView are assigned only inside the constructor's UI runnable.
     * Until that runs, destroy finds mBannerView null and does nothing.
     */
    private LinearLayout linearLayout;
    private ATNativeBannerView mBannerView;


    public NativeBannerAd(Activity activity, final String placementId,
                          final BannerLaodCall loadCall, final LinearLayout bannerView,
                          final int gravity) {


        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mBannerView = new ATNativeBannerView(activity);
                ATNativeBannerConfig nativeBannerConfig = new ATNativeBannerConfig();
                //设置展示尺寸为自适应
                nativeBannerConfig.bannerSize = ATNativeBannerSize.BANNER_SIZE_AUTO;
                mBannerView.setBannerConfig(nativeBannerConfig);
                /**
                 * 设置资源位
                 */
                mBannerView.setUnitId(placementId);


                linearLayout = bannerView;
                DisplayMetrics metric = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metric);

                Configuration mConfiguration = activity.getResources().getConfiguration(); //获取设置的配置信息
                int ori = mConfiguration.orientation; //获取屏幕方向
                // Portrait width is half the screen width minus half of the 50 dp height as
                // converted by dip2px. With a 1080 px screen and a dip2px(50) of 150, that gives
                // 540 - 75 = 465 px.
                int width = metric.widthPixels / 2 - dip2px(50, activity) / 2;

                if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                    // Landscape takes 60 percent of the width before halving, in integer steps.
                    // With a 1920 px screen and the same dip2px value: 1920 * 6 = 11520, / 10 =
                    // 1152, / 2 = 576, minus 75 gives 501 px.
                    width = metric.widthPixels * 6 / 10 / 2 - dip2px(50, activity) / 2;
                }

                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams( width ,dip2px(50, activity));
                // The caller's gravity positions the banner inside the LinearLayout. The height is
                // the same converted 50 dp value.
                mLayoutParams.gravity = gravity;

                mBannerView.setLayoutParams(mLayoutParams);


                // The view is added before the listener is set and the load starts, so it sits in
                // the layout while the ad loads.
                linearLayout.addView(mBannerView);

                mBannerView.setAdListener(new ATNativeBannerListener() {
                    @Override
                    public void onAdLoaded() {

                        BehaviorAnalysis.onAdLoaded(AdType.Native.ordinal(), placementId);
                        loadCall.loadOk(instance);

                    }

                    @Override
                    public void onAdError(String message) {
                        AdErrorToast.show( activity, message, "原生横幅");

                        HashMap<String, Object> onlineParamsEnd = new HashMap<String, Object>();
                        onlineParamsEnd.put("errmsg", message    );

                        BehaviorAnalysis.onAdShowEnd("原生", "原生横幅", "", "错误", onlineParamsEnd);

                        Log.e(TAG, "onBannerFailed: " +  message );

                        // The caller is told of the failure after the toast and analytics. The
                        // view stays in the layout until destroy is called.
                        loadCall.loadErr(instance);

                        BehaviorAnalysis.onAdFailedShow(AdType.Native.ordinal(), placementId);
                    }

                    @Override
                    public void onAdClick(ATAdInfo entity) {
                        // destoryAds runs before autoUpdate, so the teardown comes before the
                        // refresh.
                        BannerAdBuider.destoryAds();

                        //点击后重新刷新广告
                        BannerAdBuider.autoUpdate();
                        BehaviorAnalysis.onAdButtonClick("原生" , "原生横幅", "", null);
                        BehaviorAnalysis.onAdClicked(AdType.Native.ordinal(), entity.getTopOnPlacementId());


                    }


                    @Override
                    public void onAdClose() {
                        BehaviorAnalysis.onAdShowEnd("原生", "原生横幅", "", "关闭", null);

                    }

                    @Override
                    public void onAdShow(ATAdInfo entity) {
                        BehaviorAnalysis.onAdShow("原生" , "原生横幅", "", null);
                        BehaviorAnalysis.onAdShow(AdType.Native.ordinal(), entity.getTopOnPlacementId());
                        BehaviorAnalysis.addTopOnEvent(ATSDK.getSDKVersionName(), entity.toString());

                    }

                    // Refresh results are not passed to loadCall or to analytics.
                    @Override
                    public void onAutoRefresh(ATAdInfo entity) {
                    }

                    @Override
                    public void onAutoRefreshFail(String message) {
                    }

                });

                // The request is made only after the listener is attached.
                mBannerView.loadAd(null);

                BehaviorAnalysis.onAdRequest(AdType.Native.ordinal(), placementId);

            }
        });


    }


    @Override
    public void  destroy()
    {
        if(mBannerView != null){
            // Only detaches the view from the layout; no destroy call is made on the banner view
            // here.
            linearLayout.removeView(mBannerView);
        }
    }






}

/*
 * Builds the native banner and keeps the last build's arguments in static fields, so one banner at
 * a time is tracked for the whole process. destoryAds destroys and forgets that banner. autoUpdate
 * calls build again with whatever the last build stored.
 */
package com.calsanex.libs.ads;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Builds the native banner and keeps it with the parameters it was built from. A click on the
 * banner takes it out with destoryAds and builds a new one in its place with autoUpdate.
 */
public class BannerAdBuider {
    /**
     * The banner from the last build; null after destoryAds.
     */
    private static NativeBannerAd mBannerAd;

    private static Activity mActivity;
    private static String mPlacementId;
    private static BannerLaodCall mLoadCall;
    private static LinearLayout mLinearLayout;
    private static int mGravity;

    public static NativeBannerAd build(Activity activity, String placementId, BannerLaodCall loadCall,
                                       LinearLayout linearLayout, int gravity) {
        mActivity = activity;
        mPlacementId = placementId;
        mLoadCall = loadCall;
        mLinearLayout = linearLayout;
        mGravity = gravity;

        mBannerAd = new NativeBannerAd(activity, placementId, loadCall, linearLayout, gravity);
        return mBannerAd;
    }

    public static void destoryAds() {
        if (mBannerAd != null) {
            mBannerAd.destroy();
            mBannerAd = null;
        }
    }

    /**
     * Builds a new banner from the kept parameters.
     */
    public static void autoUpdate() {
        // Goes through build, so the new banner becomes mBannerAd and the same arguments stay kept
        // for the next refresh.
        build(mActivity, mPlacementId, mLoadCall, mLinearLayout, mGravity);
    }
}

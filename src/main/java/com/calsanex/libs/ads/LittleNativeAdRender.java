/*
 * Extends the card render with a close control that calls AdsHelper.destoryNativeAd with this
 * render's onlyId, so the ad is destroyed through the same map that created it.
 */
package com.calsanex.libs.ads;

import android.app.Activity;
import android.view.View;

import com.anythink.nativead.api.NativeAd;

/**
 * The small native ad's view: the card with a close control, which destroys the small native ad
 * kept under onlyId.
 */
public class LittleNativeAdRender extends NativeNotificationAdRender {
    private String mOnlyId = "";

    public LittleNativeAdRender(Activity activity) {
        super(activity);
    }

    public void setOnlyId(String onlyId) {
        mOnlyId = onlyId;
    }

    @Override
    public View createView(NativeAd ad) {
        View adView = super.createView(ad);
        addControl("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mOnlyId is read at click time, not when the view is built, so a setOnlyId after
                // createView still takes effect.
                AdsHelper.destoryNativeAd(mOnlyId);
            }
        });
        return adView;
    }
}

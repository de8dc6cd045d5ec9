// Stand-in for the ad SDK (no registry serves it): a loaded native ad. renderAdView has the render
// make the ad's view inside the ATNativeAdView; prepare makes the click views report clicks and
// reports the impression on the main thread.
package com.anythink.nativead.api;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;

import java.util.List;

public class NativeAd {
    private final ATAdInfo adInfo;
    private ATNativeEventListener listener;
    private ATNativeAdView adView;

    NativeAd(String placementId) {
        adInfo = new ATAdInfo(placementId);
    }

    public String getTitle() {
        return "Ad";
    }

    public String getDescription() {
        return "Placement " + adInfo.getTopOnPlacementId();
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.listener = listener;
    }

    public void renderAdView(ATNativeAdView view, ATNativeAdRenderer render) {
        adView = view;
        view.removeAllViews();
        view.addView(render.createView(this));
    }

    public void prepare(ATNativeAdView view, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        for (View clickView : clickViews) {
            clickView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(view, adInfo);
                }
            });
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdImpressed(view, adInfo);
            }
        });
    }

    public void destory() {
        listener = null;
        if (adView != null) {
            adView.removeAllViews();
        }
    }
}

// Stand-in for the ad SDK (no registry serves it): a native banner that fills for any non-empty
// placement id, shows the ad inside itself at its own size, reports it loaded and shown, and
// reports a click on itself. Results reach the listener on the main thread.
package com.anythink.nativead.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;

import java.util.Map;

public class ATNativeBannerView extends FrameLayout {
    private String unitId;
    private ATNativeBannerListener listener;

    public ATNativeBannerView(Context context) {
        super(context);
    }

    /** The stand-in's banner always takes the size of this view, as BANNER_SIZE_AUTO asks. */
    public void setBannerConfig(ATNativeBannerConfig config) {
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(ATNativeBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd(Map<String, Object> localExtra) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(unitId)) {
                listener.onAdError("No placement id");
                return;
            }
            final ATAdInfo adInfo = new ATAdInfo(unitId);
            TextView adText = new TextView(getContext());
            adText.setText("Ad " + unitId);
            adText.setTextColor(Color.BLACK);
            adText.setBackgroundColor(Color.LTGRAY);
            adText.setGravity(Gravity.CENTER);
            addView(adText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            setOnClickListener(v -> listener.onAdClick(adInfo));
            listener.onAdLoaded();
            listener.onAdShow(adInfo);
        });
    }
}

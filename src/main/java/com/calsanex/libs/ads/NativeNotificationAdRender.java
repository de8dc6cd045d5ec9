/*
 * Builds the ad card in code for the SDK's native renderer: a vertical white layout holding the
 * ad's title and then its description. createView keeps the card in mAdView, which getClickView
 * and addControl both use. Those two therefore act on the most recently built card and need
 * createView to have run first. Subclasses call addControl from their own createView, after super,
 * to put a control above the text.
 */
package com.calsanex.libs.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the native ad's view in code: the ad's title over its description on a white card. The
 * card is the ad's click view. The other renders add their control to it.
 */
public class NativeNotificationAdRender implements ATNativeAdRenderer {
    private final Context mContext;
    /**
     * Replaced on every createView call; only the latest card is reachable from here.
     */
    private LinearLayout mAdView;

    public NativeNotificationAdRender(Context context) {
        mContext = context;
    }

    @Override
    public View createView(NativeAd ad) {
        mAdView = new LinearLayout(mContext);
        mAdView.setOrientation(LinearLayout.VERTICAL);
        mAdView.setBackgroundColor(Color.WHITE);

        TextView titleView = new TextView(mContext);
        titleView.setText(ad.getTitle());
        titleView.setTextColor(Color.BLACK);
        mAdView.addView(titleView);

        TextView descView = new TextView(mContext);
        descView.setText(ad.getDescription());
        descView.setTextColor(Color.DKGRAY);
        mAdView.addView(descView);
        return mAdView;
    }

    /**
     * What NativeAd.prepare registers as the ad's click views; call it after the ad is rendered.
     */
    public List<View> getClickView() {
        // A new list on each call, holding just the card, so a tap anywhere on the card counts as
        // an ad click.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(mAdView);
        return clickViews;
    }

    /**
     * Adds a control at the top right of the card, white on dark grey.
     */
    protected TextView addControl(String text, View.OnClickListener listener) {
        TextView controlView = new TextView(mContext);
        controlView.setText(text);
        controlView.setTextColor(Color.WHITE);
        controlView.setBackgroundColor(Color.DKGRAY);
        controlView.setOnClickListener(listener);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END;
        // Index 0 puts the control above the title, and Gravity.END right-aligns it in the
        // vertical layout. The returned view lets a subclass change its text later.
        mAdView.addView(controlView, 0, layoutParams);
        return controlView;
    }
}

// Stand-in for the ad SDK (no registry serves it): the render that NativeAd.renderAdView takes.
// It makes the ad's view, filled from the ad.
package com.anythink.nativead.api;

import android.view.View;

public interface ATNativeAdRenderer {
    View createView(NativeAd ad);
}

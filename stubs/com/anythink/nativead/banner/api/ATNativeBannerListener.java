// Stand-in for the ad SDK (no registry serves it): the native banner's callbacks.
package com.anythink.nativead.banner.api;

import com.anythink.core.api.ATAdInfo;

public interface ATNativeBannerListener {
    void onAdLoaded();

    void onAdError(String message);

    void onAdClick(ATAdInfo entity);

    void onAdClose();

    void onAdShow(ATAdInfo entity);

    void onAutoRefresh(ATAdInfo entity);

    void onAutoRefreshFail(String message);
}

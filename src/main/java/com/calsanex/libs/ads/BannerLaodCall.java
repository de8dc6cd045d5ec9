/*
 * The interface the app implements to hear whether a banner loaded or failed.
 */
package com.calsanex.libs.ads;

/**
 * The app's callback for a banner's load; the banner passes itself.
 */
public interface BannerLaodCall {
    void loadOk(BaseBannerAd banner);

    void loadErr(BaseBannerAd banner);
}

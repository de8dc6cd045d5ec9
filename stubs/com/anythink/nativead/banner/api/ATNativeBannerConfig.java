// Stand-in for the ad SDK (no registry serves it): the native banner's settings.
package com.anythink.nativead.banner.api;

public class ATNativeBannerConfig {
    public ATNativeBannerSize bannerSize;
}

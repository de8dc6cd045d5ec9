// Stand-in for the ad SDK (no registry serves it): the banner sizes the library asks for.
package com.anythink.nativead.banner.api;

public enum ATNativeBannerSize {
    BANNER_SIZE_AUTO
}

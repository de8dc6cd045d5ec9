// Stand-in for the ad SDK (no registry serves it): only the version name that the library logs.
package com.anythink.core.api;

public class ATSDK {
    /**
     * This stub always returns a fixed text, while the real SDK reports its own version name.
     */
    public static String getSDKVersionName() {
        return "stand-in";
    }
}

/*
 * Holds the app's placement ids as final fields, set once in the constructor.
 */
package com.calsanex.libs.ads.model;

/**
 * The app's placement ids, kept by AdsHelper.init.
 */
public class AdsData {
    /**
     * The native placement of the splash and notification ads.
     */
    public final String AT_CUSTOM;

    public AdsData(String atCustom) {
        AT_CUSTOM = atCustom;
    }
}

/*
 * Receives the splash ad's close and error events; NativeDemoRender calls onAdClose at most once.
 */
package com.calsanex.libs.ads;

/**
 * The app's callback for the native splash ad.
 */
public interface NativeCallback {
    void onAdClose();

    void onAdError();
}

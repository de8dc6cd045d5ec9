/*
 * Writes each ad event as one info line under TAG. The int-typed events share log, which prints
 * the event name, the AdType ordinal and the placement id. The string-typed overloads print every
 * argument in order, and a null map is shown as null. The tests read these lines back by TAG and
 * compare them as text, so a change to TAG or to a line's format changes what they see.
 */
package com.calsanex.libs.ads.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad events. No analytics service is named, so each event is written to the log under TAG
 * with its name and fields.
 */
public class BehaviorAnalysis {
    /**
     * AdsTestSupport.events filters on this exact tag.
     */
    private static final String TAG = "ATAD-BehaviorAnalysis";

    public static void onAdRequest(int adType, String placementId) {
        log("onAdRequest", adType, placementId);
    }

    public static void onAdLoaded(int adType, String placementId) {
        log("onAdLoaded", adType, placementId);
    }

    public static void onAdFailedShow(int adType, String placementId) {
        log("onAdFailedShow", adType, placementId);
    }

    public static void onAdShow(int adType, String placementId) {
        log("onAdShow", adType, placementId);
    }

    public static void onAdClicked(int adType, String placementId) {
        log("onAdClicked", adType, placementId);
    }

    public static void onAdRewardReceived(String placementId) {
        Log.i(TAG, "onAdRewardReceived: placementId=" + placementId);
    }

    public static void onAdShow(String adType, String subType, String third, Map<String, Object> params) {
        Log.i(TAG, "onAdShow: adType=" + adType + ", subType=" + subType + ", third=" + third + ", params=" + params);
    }

    public static void onAdButtonClick(String adType, String subType, String third, Map<String, Object> params) {
        Log.i(TAG, "onAdButtonClick: adType=" + adType + ", subType=" + subType + ", third=" + third + ", params=" + params);
    }

    public static void onAdShowEnd(String adType, String subType, String third, String result, HashMap<String, Object> params) {
        Log.i(TAG, "onAdShowEnd: adType=" + adType + ", subType=" + subType + ", third=" + third + ", result=" + result + ", params=" + params);
    }

    public static void addTopOnEvent(String sdkVersion, String info) {
        Log.i(TAG, "addTopOnEvent: sdkVersion=" + sdkVersion + ", info=" + info);
    }

    /**
     * Example: onAdShow(0, "inter-1") writes "onAdShow: adType=0, placementId=inter-1".
     */
    private static void log(String event, int adType, String placementId) {
        Log.i(TAG, event + ": adType=" + adType + ", placementId=" + placementId);
    }
}

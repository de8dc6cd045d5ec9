// Stand-in for the ad SDK (no registry serves it): the error that a failed load or play reports.
package com.anythink.core.api;

import android.util.Log;

public class AdError {
    private final String code;
    private final String desc;
    private final String platformCode;
    private final String platformMSG;

    public AdError(String code, String desc, String platformCode, String platformMSG) {
        this.code = code;
        this.desc = desc;
        this.platformCode = platformCode;
        this.platformMSG = platformMSG;
    }

    /** The stand-in fills every placement but an empty or null one. */
    public static AdError noPlacement() {
        return new AdError("4001", "No placement id", "-1", "the placement id is empty");
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public String getPlatformMSG() {
        return platformMSG;
    }

    public void printStackTrace() {
        Log.e("AdError", toString());
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", desc=" + desc + ", platformCode=" + platformCode
                + ", platformMSG=" + platformMSG + "}";
    }
}

/*
 * Pairs each rewarded video result with a fixed number, read through getCode: Success 1, Fail 0,
 * Error -1.
 */
package com.calsanex.libs.ads.model;

/**
 * The results of a rewarded video. RewardVideoAd hands the code as a string to the JS handler.
 */
public enum ResultCodes {
    Success(1),
    Fail(0),
    Error(-1);

    private final int code;

    ResultCodes(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

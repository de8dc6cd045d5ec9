/*
 * Interstitial has ordinal 0, Native 1 and RewardedVideo 2, the numbers that appear as adType in
 * the logged events.
 */
package com.calsanex.libs.ads.model;

/**
 * The kinds of ad. BehaviorAnalysis is given their ordinals.
 */
public enum AdType {
    Interstitial,
    Native,
    RewardedVideo
}

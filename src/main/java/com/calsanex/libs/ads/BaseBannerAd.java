/*
 * Gives the banner ads a dp to pixel helper scaled by the display density, and a destroy that each
 * subclass implements.
 */
package com.calsanex.libs.ads;

import android.content.Context;

/**
 * The base of the banner ads: the dp to pixel conversion they are sized with, and destroy, which
 * takes the banner out of its layout.
 */
public abstract class BaseBannerAd {

    /**
     * Rounds to the nearest pixel for positive values by adding 0.5 before truncating.
     */
    public int dip2px(float dpValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: 50 dp at density 2 gives 100.5, which is truncated to 100.
        return (int) (dpValue * scale + 0.5f);
    }

    public abstract void destroy();
}

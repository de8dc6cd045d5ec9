/*
 * Extends the card render with a skip control whose text counts down from five seconds. createView
 * must run before RunTimer, since each tick writes into mSkipView. Ticks run on the main looper.
 * close is reached by a click or by the count reaching zero; it calls onAdClose once and drops any
 * pending tick.
 */
package com.calsanex.libs.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.anythink.nativead.api.NativeAd;

/**
 * The splash ad's view: the card with a skip control that shows the seconds left. A click on skip,
 * or the end of the count, closes the ad once through the callback.
 */
public class NativeDemoRender extends NativeNotificationAdRender {
    private static final int SKIP_SECONDS = 5;

    private final NativeCallback mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mSkipView;
    private int mSecondsLeft = SKIP_SECONDS;
    /**
     * Guards close so that a click and the final tick cannot both report onAdClose.
     */
    private boolean isClosed = false;

    public NativeDemoRender(Context context, NativeCallback callback) {
        super(context);
        mCallback = callback;
    }

    @Override
    public View createView(NativeAd ad) {
        View adView = super.createView(ad);
        mSkipView = addControl("跳过 " + mSecondsLeft, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        return adView;
    }

    /**
     * Counts the seconds down on the main thread, once a second, after the ad is rendered.
     */
    public void RunTimer() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: the first tick lowers 5 to 4 and shows it; the fifth tick lowers 1 to 0
                // and closes instead of posting again.
                mSecondsLeft--;
                if (mSecondsLeft <= 0) {
                    close();
                    return;
                }
                mSkipView.setText("跳过 " + mSecondsLeft);
                mHandler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    private void close() {
        if (isClosed) {
            return;
        }
        isClosed = true;
        // Removes every pending tick on this handler, so a skip click also stops the countdown.
        mHandler.removeCallbacksAndMessages(null);
        mCallback.onAdClose();
    }
}

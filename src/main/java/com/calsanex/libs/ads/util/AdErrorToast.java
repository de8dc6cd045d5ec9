/*
 * Turns an SDK error into a short toast. The AdError overloads build the message from the error's
 * code and description. They then fall through to the String overload, which puts the ad name
 * before the message.
 */
package com.calsanex.libs.ads.util;

import android.content.Context;
import android.widget.Toast;

import com.anythink.core.api.AdError;

/**
 * A short toast that names the ad and its error. It must be called on the UI thread, where the SDK
 * delivers its errors.
 */
public class AdErrorToast {

    public static void show(Context context, AdError adError, String adName) {
        // The message is the code, a space and then the description, which is why the tests'
        // toasts begin with the name and then 4001.
        show(context, adError.getCode() + " " + adError.getDesc(), adName);
    }

    public static void show(Context context, AdError adError, Class<?> adClass) {
        show(context, adError, adClass.getSimpleName());
    }

    public static void show(Context context, String message, String adName) {
        Toast.makeText(context, adName + " 错误: " + message, Toast.LENGTH_SHORT).show();
    }
}

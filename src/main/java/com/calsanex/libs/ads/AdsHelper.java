/*
 * Keeps the app's placement data, a weak handle on the resumed activity, and the small native ads
 * by id. init must run first: it stores AdsData in the static data field and registers lifecycle
 * callbacks. Those callbacks set the current activity on each resume and clear it when that same
 * activity is destroyed. createLittleNativeAd and destoryNativeAd share one map, so a close
 * control that knows only the id can reach and destroy its ad.
 */
package com.calsanex.libs.ads;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import com.calsanex.libs.ads.model.AdsData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * The library's set-up. init keeps the app's placement data and follows the activity in front
 * through the Application's lifecycle callbacks. The small native ads are made here and kept by
 * their only id, so that a click can destroy them.
 */
public class AdsHelper {

    /**
     * Null until init runs; the tests read AT_CUSTOM back from it after init.
     */
    public static AdsData data;

    /**
     * Set when an activity resumes and cleared when that activity is destroyed. It is held weakly so
     * the helper does not keep the activity alive.
     */
    private static WeakReference<Activity> mCurrentActivity = new WeakReference<>(null);

    /**
     * Keyed by onlyId. An entry leaves only through destoryNativeAd, which removes it before
     * destroying it, so a second call with the same id finds nothing and does nothing.
     */
    private static HashMap<String, LittleNativeAd> mLittleNativeAds = new HashMap<>();

    public static void init(Application application, AdsData adsData) {
        data = adsData;

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Each resume replaces the handle, so the last resumed activity is the one
                // returned.
                mCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Compares by identity, so destroying an activity in the back leaves the front one
                // in place. Example: A resumes, B resumes, A is destroyed, and the handle still
                // points to B.
                if (mCurrentActivity.get() == activity) {
                    mCurrentActivity.clear();
                }
            }
        });
    }

    public static Activity getCurrentActivity() {
        // Returns null before any resume, after the front activity is destroyed, or once the
        // activity has been collected.
        return mCurrentActivity.get();
    }

    /**
     * Returns null when the running processes do not name this one.
     */
    public static String getProcessName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // Each entry is matched by pid against this process; a null list falls through to the null
        // result.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    /**
     * Makes a small native ad over the activity and keeps it under onlyId.
     */
    public static LittleNativeAd createLittleNativeAd(Activity activity, String onlyId, int top, int left) {
        LittleNativeAd littleNativeAd = new LittleNativeAd(activity, onlyId, top, left);
        mLittleNativeAds.put(onlyId, littleNativeAd);
        return littleNativeAd;
    }

    /**
     * Destroys the small native ad kept under onlyId and forgets it.
     */
    public static void destoryNativeAd(String onlyId) {
        LittleNativeAd littleNativeAd = mLittleNativeAds.remove(onlyId);
        if (littleNativeAd != null) {
            littleNativeAd.destroy();
        }
    }
}

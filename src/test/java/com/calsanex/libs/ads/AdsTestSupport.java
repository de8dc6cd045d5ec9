/*
 * Holds the helpers the Robolectric tests share. startApp runs AdsHelper.init and brings an
 * activity to the front, and idle runs queued main looper work. events reads back the lines
 * BehaviorAnalysis logged, and recorder turns JS bridge callbacks into entries in a list. Tests
 * call startApp before anything that reads AdsHelper.data or the current activity.
 */
package com.calsanex.libs.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calsanex.libs.ads.model.AdsData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import wendu.dsbridge.CompletionHandler;

/** What the tests share: the app's set-up, the main looper and the logged events. */
final class AdsTestSupport {
    static final String AT_CUSTOM = "custom-1";

    /** Sets AdsHelper up as an app does and starts a plain activity in front. */
    static Activity startApp() {
        AdsHelper.init(RuntimeEnvironment.getApplication(), new AdsData(AT_CUSTOM));
        // setup takes the activity through create, start and resume, so the lifecycle callbacks
        // make it AdsHelper's current activity.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs what is due on the main looper, where the SDK delivers its results. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> events() {
        List<String> events = new ArrayList<>();
        // The tag must match BehaviorAnalysis.TAG; messages keep their logged order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ATAD-BehaviorAnalysis")) {
            events.add(item.msg);
        }
        return events;
    }

    /** A JS bridge callback that writes its name, and the value it is given, into calls. */
    static CompletionHandler<String> recorder(final List<String> calls, final String name) {
        return new CompletionHandler<String>() {
            @Override
            public void complete(String retValue) {
                // Example: with name onError, complete("x") adds "onError x", while complete()
                // adds just "onError".
                calls.add(name + " " + retValue);
            }

            @Override
            public void complete() {
                calls.add(name);
            }
        };
    }
}

/*
 * Checks that init keeps the AdsData and that the current activity follows the lifecycle: it is
 * set when an activity is resumed and cleared when that same activity is destroyed.
 */
package com.calsanex.libs.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsHelperTest {

    @Test
    public void setUpKeepsTheDataAndFollowsTheActivityInFront() {
        Application application = RuntimeEnvironment.getApplication();
        AdsTestSupport.startApp();
        assertEquals(AdsTestSupport.AT_CUSTOM, AdsHelper.data.AT_CUSTOM);
        // Under Robolectric, the process found by pid carries the package name.
        assertEquals(application.getPackageName(), AdsHelper.getProcessName(application));

        ActivityController<Activity> front = Robolectric.buildActivity(Activity.class).setup();
        assertSame(front.get(), AdsHelper.getCurrentActivity());

        // The controller steps through pause and stop before destroy, as a real activity would; of
        // these, only the destroy callback clears the handle.
        front.pause().stop().destroy();
        assertNull(AdsHelper.getCurrentActivity());
    }
}

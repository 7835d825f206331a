/*
 * Checks that a fresh install, with external storage reported as mounted, goes from
 * WelcomeActivity to the login screen. The test idles the main looper and polls for a started
 * activity until one appears.
 */
package com.selviza.esupervision;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.elvevan.activity.LoginActiviy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void freshInstallReachesLogin() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = null;
        // At most 30 polls about 100 ms apart, so roughly three seconds, for the welcome screen to
        // start the next one.
        for (int i = 0; i < 30 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(welcome).getNextStartedActivity();
            Thread.sleep(100);
        }
        assertNotNull(next);
        assertEquals(LoginActiviy.class.getName(), next.getComponent().getClassName());
    }
}

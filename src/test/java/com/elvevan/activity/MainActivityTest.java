/*
 * Checks the main screen's tab pager and its location updates. In the first test, tapping tab
 * buttons switches pages and a local broadcast selects both a page and its radio button. In the
 * second, a paused screen ignores a new location fix and picks it up on resume. SupervisePager.la
 * is static state shared by the location calls, so its value is read directly after each fix.
 */
package com.elvevan.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.elvevan.base.impl.ProjectBookPagerTest;
import com.elvevan.base.impl.SupervisePager;
import com.elvevan.base.impl.SupervisePagerTest;
import com.elvevan.supervision.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.elvevan.TestSupport.idle;
import static com.elvevan.TestSupport.server;
import static com.elvevan.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsSwitchPagesAndBroadcastSelectsTab() throws Exception {
        // The test server is started before signIn, which needs it to answer.
        server();
        signIn("13900000501", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_content);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_supervis)).isChecked());
        assertEquals(0, pager.getCurrentItem());
        // The contacts button maps to page 1 and the work-circle button to page 2. The supervise
        // button starts out checked on page 0.
        main.findViewById(R.id.rb_contacts).performClick();
        idle(300);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(ProjectBookPagerTest.bookPage(main).findViewById(R.id.title_project_book).isShown());
        main.findViewById(R.id.rb_work_circle).performClick();
        assertEquals(2, pager.getCurrentItem());
        // The broadcast action is the package name plus ":finsh". Its "index" extra picks the
        // page: 4 selects the page of rb_my, and 2 selects the work-circle page.
        LocalBroadcastManager.getInstance(main).sendBroadcast(
                new Intent(main.getPackageName() + ":finsh").putExtra("index", 4));
        idle(300);
        assertEquals(4, pager.getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_my)).isChecked());
        LocalBroadcastManager.getInstance(main).sendBroadcast(
                new Intent(main.getPackageName() + ":finsh").putExtra("index", 2));
        idle(300);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_work_circle)).isChecked());
    }

    @Test
    public void pausedMainScreenStopsLocating() throws Exception {
        server();
        signIn("13900000502", "secret1");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The first fix, at latitude 31.1, arrives while the screen is resumed and is stored in
        // SupervisePager.la.
        SupervisePagerTest.locate(31.1, 115.1);
        idle(300);
        assertEquals(31.1, SupervisePager.la.latitude, 1e-6);
        main.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // past the 10 s update interval
        SupervisePagerTest.locate(31.2, 115.2);
        idle(300);
        // The second fix is dropped while paused, so the latitude stays 31.1 even after more than
        // 10 s.
        assertEquals(31.1, SupervisePager.la.latitude, 1e-6);
        main.resume();
        idle(300);
        // Resuming takes the pending fix, changing the latitude to 31.2.
        assertEquals(31.2, SupervisePager.la.latitude, 1e-6);
    }
}

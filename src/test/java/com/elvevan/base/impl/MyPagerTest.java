/*
 * Covers the My tab of the main screen: the profile and last sync time it shows after fetching,
 * and the rows that open other screens. It also covers a failed profile fetch, plus the clear-data
 * and log-out actions behind confirmation dialogs. myTab is shared with other tests as the way
 * into the profile screen; it starts the server and signs in before the tab is opened.
 */
package com.elvevan.base.impl;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.elvevan.TestSupport;
import com.elvevan.activity.AboutUSActivity;
import com.elvevan.activity.LoginActiviy;
import com.elvevan.activity.MainActivity;
import com.elvevan.activity.SyncProjectActivity;
import com.elvevan.activity.UserInfoActivity;
import com.elvevan.supervision.R;
import com.elvevan.utils.TokenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyPagerTest {

    /** Signs in and opens MainActivity's My tab, which fetches the user's row from the server. */
    public static MainActivity myTab(String mobile) throws Exception {
        TestSupport.server();
        TestSupport.signIn(mobile, "pw");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        // Gives the profile request time to complete before the tab is read.
        TestSupport.idle(1000);
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Presses OK on the latest dialog, the confirmation shown by both clear data and log out.
     */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.image_dialog_ok).performClick();
    }

    @Test
    public void myTabShowsFetchedProfileAndSyncTimeAndOpensRows() throws Exception {
        TestSupport.server();
        TestSupport.signIn("13900000601", "pw");
        // A 17-digit stamp in year, month, day, hour, minute, second and millisecond order; the
        // tab shows only month, day and time, dropping the year and the milliseconds.
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .putString("synFinishTime", "20240304050607123").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        TestSupport.idle(1000);
        // The user name shown comes from the server's profile reply.
        assertEquals("tester", text(main, R.id.my_pager_user_name));
        assertEquals("上次同步时间:03月04日 05:06:07", text(main, R.id.Bu_MyPager_SyncTime));

        main.findViewById(R.id.my_pager_about_us).performClick();
        TestSupport.next(main, AboutUSActivity.class);
        main.findViewById(R.id.my_pager_user_info).performClick();
        TestSupport.next(main, UserInfoActivity.class);
        main.findViewById(R.id.bu_mypager_synchronous_data).performClick();
        assertEquals(SyncProjectActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The profile request fails (lost token) before any user row is stored locally: the tab still shows. */
    @Test
    public void failedProfileFetchWithoutLocalRowKeepsMyTab() throws Exception {
        TestSupport.server();
        TestSupport.signIn("13900000603", "pw");
        // Overwriting the token kept under the key data makes the server refuse the profile
        // request.
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .putString("data", "lost").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        TestSupport.idle(1000);
        assertTrue(main.findViewById(R.id.my_pager_user_name).isShown());
    }

    @Test
    public void clearDataRemovesDatabasesAndLogOutLeavesNoLogin() throws Exception {
        MainActivity main = myTab("13900000602");
        // With no stored sync time, the tab says it has never synced.
        assertEquals("从未同步过", text(main, R.id.Bu_MyPager_SyncTime));
        assertTrue(main.databaseList().length > 0);
        main.findViewById(R.id.my_pager_clean_data).performClick();
        confirm();
        assertEquals("清除数据成功", ShadowToast.getTextOfLatestToast());
        // Clearing data deletes every database of the app.
        assertEquals(0, main.databaseList().length);

        main.findViewById(R.id.my_pager_cancel).performClick();
        confirm();
        assertEquals(LoginActiviy.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Log out empties the setting preferences, so no login is left.
        assertTrue(main.getSharedPreferences("setting", Context.MODE_PRIVATE).getAll().isEmpty());
        assertNull(TokenUtils.getLogin(main));
    }
}

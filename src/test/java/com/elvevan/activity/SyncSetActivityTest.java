/*
 * Drives the sync settings screen, reached from the project sync screen, through its two switches.
 * It checks what the switches write to the signed-in user's preferences and how the wifi-only
 * switch follows the auto-sync switch, then builds a fresh screen to see the stored values read
 * back.
 */
package com.elvevan.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Switch;

import com.elvevan.TestSupport;
import com.elvevan.supervision.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SyncSetActivityTest {

    @Test
    public void switchesAreStoredAndAutoSyncOffTurnsWifiOnlyOff() throws Exception {
        TestSupport.server();
        TestSupport.signIn("13900002101", "pw");
        SyncProjectActivity sync = Robolectric.buildActivity(SyncProjectActivity.class).setup().get();
        sync.findViewById(R.id.project_sync_set).performClick();
        SyncSetActivity set = TestSupport.next(sync, SyncSetActivity.class);
        Switch auto = (Switch) set.findViewById(R.id.sync_set_switch_auto_sync);
        Switch wifi = (Switch) set.findViewById(R.id.sync_set_switch_wifi);
        // The preferences file is named after the signed-in mobile number, so this name must match
        // the number passed to signIn.
        SharedPreferences prefs = set.getSharedPreferences("13900002101", Context.MODE_PRIVATE);

        // Both switches start off here, since one click each stores "true"; the values are kept as
        // the strings "true" and "false", not as booleans.
        auto.performClick();
        wifi.performClick();
        assertEquals("true", prefs.getString("OPENAUTOSYNC", null));
        assertEquals("true", prefs.getString("SyncWithWifi", null));

        // Switching auto sync off also turns wifi-only off, both in storage and on screen, and
        // locks its switch until auto sync is switched on again.
        auto.performClick();
        assertEquals("false", prefs.getString("OPENAUTOSYNC", null));
        assertEquals("false", prefs.getString("SyncWithWifi", null));
        assertFalse(wifi.isChecked());
        assertFalse(wifi.isClickable());
        auto.performClick();
        assertTrue(wifi.isClickable());

        // The reloaded screen shows auto sync on from the third click and wifi-only still off,
        // because turning auto sync back on does not restore it.
        set = Robolectric.buildActivity(SyncSetActivity.class).setup().get();
        assertTrue(((Switch) set.findViewById(R.id.sync_set_switch_auto_sync)).isChecked());
        assertFalse(((Switch) set.findViewById(R.id.sync_set_switch_wifi)).isChecked());
    }
}

/*
 * Checks that the reply entry activity logs a user-cancel error code, finishes itself, and can be
 * reached under the package's .wxapi name through a manifest alias.
 */
package com.dorvivex;

import android.content.Intent;

import com.tencent.mm.sdk.openapi.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void weChatReplyReachesOnResp() {
        WXEntryActivity a = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().putExtra(BaseResp.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL)).setup().get();
        assertEquals("result---->errcode_cancel", ShadowLog.getLogsForTag("WXEntryActivity").get(0).msg);
        assertTrue(a.isFinishing());
        // targetActivity is set only when the resolved component is an activity-alias.
        assertEquals(WXEntryActivity.class.getName(), a.getPackageManager().resolveActivity(new Intent().setClassName(a,
                a.getPackageName() + ".wxapi.WXEntryActivity"), 0).activityInfo.targetActivity);
    }
}

/*
 * Receives a callback intent from the WeChat SDK and hands it to the SDK, which dispatches it to
 * this activity's onReq or onResp. The activity then closes itself at once. onResp turns the
 * response's error code into a short result label and logs it.
 */
package com.dorvivex;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXEntryActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this);
		// Finishing right after handleIntent keeps this activity off the back stack, with no
		// screen of its own.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		Log.v("TAG", "hello world");
		String result;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK: {// 成功
			result = "errcode_success";
			break;
		}
		case BaseResp.ErrCode.ERR_USER_CANCEL: {// 用户取消
			result = "errcode_cancel";
			break;
		}
		case BaseResp.ErrCode.ERR_AUTH_DENIED: {// 认证被否决
			result = "errcode_deny";
			break;
		}
		// Any error code other than success, user cancel or auth denied lands here.
		default: {
			result = "errcode_unknown";
			break;
		}
		}

		Log.v(TAG, "result---->" + result);
	}
}

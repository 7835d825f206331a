// Stand-in for the WeChat SDK's BaseResp: WeChat's reply, with its error code.
package com.tencent.mm.sdk.openapi;

public class BaseResp {
    /** Intent extra holding the reply's error code, as IWXAPI.handleIntent reads it. */
    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    public int errCode;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }
}

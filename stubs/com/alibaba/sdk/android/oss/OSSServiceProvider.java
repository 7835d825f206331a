// Stand-in for the OSS 1.x Android SDK (com.alibaba.sdk.android.oss), which is not served: hands out the service.
package com.alibaba.sdk.android.oss;

public class OSSServiceProvider {

    private static final OSSService SERVICE = new OSSService();

    public static OSSService getService() {
        return SERVICE;
    }
}

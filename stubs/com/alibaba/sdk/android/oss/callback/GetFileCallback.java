// Stand-in for the OSS 1.x Android SDK's GetFileCallback (download results, called on the transfer thread).
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;

public interface GetFileCallback {

    void onSuccess(String objectKey, String filePath);

    void onFailure(String objectKey, OSSException ossException);
}

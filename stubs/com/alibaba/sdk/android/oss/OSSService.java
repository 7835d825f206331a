// Stand-in for the OSS 1.x Android SDK's OSSService. Here the host id is the base URL of the
// stand-in server's object store: an object's URL is the host id followed by its key.
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;

public class OSSService {

    private volatile String hostId;

    OSSService() {
    }

    public void setGlobalDefaultHostId(String hostId) {
        this.hostId = hostId;
    }

    public OSSBucket getOssBucket(String bucketName) {
        return new OSSBucket(bucketName, hostId);
    }

    public OSSFile getOssFile(OSSBucket bucket, String objectKey) {
        return new OSSFile(bucket, objectKey);
    }
}

// Stand-in for the OSS 1.x Android SDK's OSSBucket: a bucket name and the host id it lives on.
package com.alibaba.sdk.android.oss.storage;

public class OSSBucket {

    final String name;
    final String hostId;

    public OSSBucket(String name, String hostId) {
        this.name = name;
        this.hostId = hostId;
    }
}

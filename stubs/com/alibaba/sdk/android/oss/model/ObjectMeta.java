// Stand-in for the OSS 1.x Android SDK's object metadata.
package com.alibaba.sdk.android.oss.model;

public class ObjectMeta {

    private final long contentLength;

    public ObjectMeta(long contentLength) {
        this.contentLength = contentLength;
    }

    public long getContentLength() {
        return contentLength;
    }
}

// Stand-in for xUtils 2 (com.lidroid.xutils.http.RequestParams): holds the request body entity.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

public class RequestParams {
    private HttpEntity bodyEntity;

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public HttpEntity getEntity() {
        return bodyEntity;
    }
}

// Stand-in for xUtils 2 (com.lidroid.xutils.http.ResponseStream): body of a synchronous request.
package com.lidroid.xutils.http;

import java.io.IOException;

public class ResponseStream {
    private final int statusCode;
    private final byte[] body;
    private final String charset;

    public ResponseStream(int statusCode, byte[] body, String charset) {
        this.statusCode = statusCode;
        this.body = body;
        this.charset = charset;
    }

    public String readString() throws IOException {
        return new String(body, charset);
    }
}

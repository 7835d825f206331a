// Stand-in for the WeChat SDK's SendMessageToWX (+ Req): a message to share through WeChat.
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {
    public static class Req extends BaseReq {
        public WXMediaMessage message;
    }
}

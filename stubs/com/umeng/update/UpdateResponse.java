// Stand-in for the Umeng update SDK's UpdateResponse: an offered update.
package com.umeng.update;

public class UpdateResponse {
    public String updateLog;
    public String version;
    public String size;
    public String origin;
    public boolean delta;
    public String proto_ver;
    public String target_size;
}

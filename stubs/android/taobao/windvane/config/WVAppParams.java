// Stand-in for outside code: the web container's start parameters, written from its callers.
package android.taobao.windvane.config;

/** What the app tells the web container about itself when starting it. */
public class WVAppParams {
    public String imei;
    public String imsi;
    public String appKey;
    public String ttid;
    public String appTag;
    public String appVersion;
}

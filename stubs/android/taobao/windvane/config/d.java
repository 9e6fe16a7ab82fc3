// Stand-in for outside code: the web container's start parameters (short-named form), written from its callers.
package android.taobao.windvane.config;

/** WVAppParams under its short name, with the app name (cL) and engine keys (cQ). */
public class d extends WVAppParams {
    public String cL;
    public String[] cQ;
}

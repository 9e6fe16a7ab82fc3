// Stand-in for outside code: the web container's cookie access (short-named form), written from its callers.
package android.taobao.windvane;

/** WVCookieManager under its short name. */
public class a_2 extends WVCookieManager {
}

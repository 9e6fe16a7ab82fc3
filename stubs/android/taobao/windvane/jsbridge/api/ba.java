// Stand-in for outside code: the short-named form of WVNativeDetector, written from its callers.
package android.taobao.windvane.jsbridge.api;

/** WVNativeDetector under its short name. */
public class ba extends WVNativeDetector {
}

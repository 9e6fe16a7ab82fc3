// Stand-in for outside code: the short-named form of WVNetwork, written from its callers.
package android.taobao.windvane.jsbridge.api;

/** WVNetwork under its short name. */
public class bb extends WVNetwork {
}

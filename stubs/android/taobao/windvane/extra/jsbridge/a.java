// Stand-in for outside code: the web container's picture upload service under its short name, written from its callers.
package android.taobao.windvane.extra.jsbridge;

/** {@link TBUploadService} under its short name. */
public class a extends TBUploadService {
}

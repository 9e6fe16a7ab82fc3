// Stand-in for outside code: the web container's picture upload service, written from its callers.
package android.taobao.windvane.extra.jsbridge;

/**
 * Upload service the camera plugin is told to use. Uploading needs the maker's file server,
 * which this build has not: the service holds nothing and uploads nothing.
 */
public class TBUploadService {
}

/*
 * A mutable holder for one file upload: local file details, remote result, token, progress and
 * status, with no logic.
 */
package android.taobao.windvane.extra.upload;

public class UploadInfo {

    public String accessToken;
    public String localPath;
    public String md5;
    public long fileSize;
    public boolean completed;
    public long lastModified;
    public String fileName;
    public String remoteUrl;
    public int progress;
    public int status;
}

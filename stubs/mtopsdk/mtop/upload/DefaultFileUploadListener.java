// Stand-in for outside code: API gateway file upload, written from its callers. Files go through the
// app's uploader.
package mtopsdk.mtop.upload;

import mtopsdk.mtop.upload.domain.UploadFileInfo;

/** Upload callbacks, on the main thread; each does nothing unless overridden. */
public class DefaultFileUploadListener {
    public void onStart() {
    }

    public void onProgress(int progress) {
    }

    public void onFinish(UploadFileInfo fileInfo, String url) {
    }

    public void onError(String errType, String errCode, String errMsg) {
    }
}

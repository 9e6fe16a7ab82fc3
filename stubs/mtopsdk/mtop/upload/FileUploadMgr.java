// Stand-in for outside code: API gateway file upload, written from its callers. Files go through the
// app's uploader.
package mtopsdk.mtop.upload;

import android.os.Handler;
import android.os.Looper;

import com.brinoro.export.ITaskListener;
import com.brinoro.export.ITaskResult;
import com.brinoro.export.IUploaderTask;
import com.brinoro.export.TaskError;
import com.brinoro.export.UploaderCreator;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.upload.domain.UploadFileInfo;

public class FileUploadMgr {
    private static final FileUploadMgr INSTANCE = new FileUploadMgr();

    public static FileUploadMgr getInstance() {
        return INSTANCE;
    }

    /** Starts the upload; returns false for an incomplete file info. */
    public boolean addTask(final UploadFileInfo fileInfo, final DefaultFileUploadListener listener, boolean useHttps) {
        if (fileInfo == null || !fileInfo.isValid()) {
            if (listener != null) listener.onError("CLIENT", "ANDROID_SYS_INVALID_PARAM", "file info incomplete");
            return false;
        }
        IUploaderTask task = new IUploaderTask() {
            @Override public String getBizType() { return fileInfo.getBizCode(); }
            @Override public String getFilePath() { return fileInfo.getFilePath(); }
            @Override public String getFileType() {
                String p = fileInfo.getFilePath();
                int dot = p.lastIndexOf('.');
                return dot >= 0 ? p.substring(dot) : "";
            }
            @Override public Map<String, String> getMetaInfo() { return new HashMap<>(); }
        };
        return UploaderCreator.get().uploadAsync(task, new ITaskListener() {
            @Override public void onWait(IUploaderTask t) { }
            @Override public void onStart(IUploaderTask t) { if (listener != null) listener.onStart(); }
            @Override public void onPause(IUploaderTask t) { }
            @Override public void onResume(IUploaderTask t) { }
            @Override public void onProgress(IUploaderTask t, int progress) { if (listener != null) listener.onProgress(progress); }
            @Override public void onSuccess(IUploaderTask t, ITaskResult result) { if (listener != null) listener.onFinish(fileInfo, result.getFileUrl()); }
            @Override public void onFailure(IUploaderTask t, TaskError error) { if (listener != null) listener.onError("UPLOAD", error.code, error.info); }
            @Override public void onCancel(IUploaderTask t) { if (listener != null) listener.onError("UPLOAD", "CANCELLED", "upload cancelled"); }
        }, new Handler(Looper.getMainLooper()));
    }
}

/*
 * Copies a video from the shared MediaStore, given its id, into the project's output file on a
 * background AsyncTask. The absolute path of the copy, or null when any exception occurs, is
 * handed to the callback on the main thread in onPostExecute.
 */
package com.taobao.taopai.business;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.logging.Log;

import java.io.File;

class TPMergeManager {
    /**
     * May be null; the result is then simply dropped.
     */
    OnTPMergeManagerCallback mCallback;

    private static final String TAG = "TPMergeManager";

    TPMergeManager(OnTPMergeManagerCallback callback) {
        this.mCallback = callback;
    }

    /**
     * The output file is chosen on the calling thread before the task starts; the video id is
     * appended to the external video content URI.
     */
    void copyForAndroidQ(final Context context, final Project project, final long videoId) {
        final File outFile = ProjectCompat.createVideoOutputPath(context, project);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    Uri res = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon()
                            .appendPath(String.valueOf(videoId)).build();
                    // The content URI is opened in "r" mode and its bytes are copied into outFile
                    // on the background thread.
                    FileUtil.copy(context.getContentResolver().openFileDescriptor(res, "r"), outFile);
                    return outFile.getAbsolutePath();
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String path) {
                super.onPostExecute(path);
                // A null path here means the copy failed and the error was logged.
                if (mCallback != null) {
                    mCallback.onAndroidQCopyComplete(path);
                }
            }
        }.execute();
    }

    public interface OnTPMergeManagerCallback {

        void onAndroidQCopyComplete(String videoPath);
    }
}

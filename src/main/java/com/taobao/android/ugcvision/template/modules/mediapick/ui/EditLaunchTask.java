/*
 * Builds the pick result off the main thread and hands it to the editor route. doInBackground
 * validates the picked videos and serializes the shared GlobalData to JSON, returning null to
 * abort. onPostExecute then clears the page's loading and submitting state and, only for a
 * non-null result, routes a Bundle to "branch_edit".
 */
package com.taobao.android.ugcvision.template.modules.mediapick.ui;

import android.os.AsyncTask;
import android.os.Bundle;

import com.taobao.android.ugcvision.template.modules.mediapick.datasource.GlobalData;
import com.taobao.android.ugcvision.template.util.ImageFileUtils;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;

class EditLaunchTask extends AsyncTask<Void, Void, String> {

    final MediaPickPage page;
    final String tempPath;
    final String totalDuration;
    final String tid;
    final boolean multiTab;

    @Override
    protected String doInBackground(Void... voids) {
        // A failed check returns null, which onPostExecute treats as an abort.
        if (!GlobalData.getInstance(page.mActivity).validateVideos(page.mActivity)) {
            return null;
        }
        return GlobalData.getInstance(page.mActivity).toJson(page.mActivity);
    }

    @Override
    protected void onPostExecute(String pickInfo) {
        super.onPostExecute(pickInfo);
        page.hideLoading();
        // This is cleared before the null check, so a failed validation still lets the user tap
        // confirm again.
        page.submitting = false;

        if (pickInfo == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("pick_info", pickInfo);
        bundle.putString("le_temp_path", tempPath);
        bundle.putString("uri", page.buildEditorUri().toString());
        bundle.putString("le_total_duration", totalDuration);
        bundle.putString("tid", tid);
        bundle.putBoolean("is_mutli_tab", multiTab);
        // Background music is attached only when a bgMusic file exists under the temp directory.
        String bgMusicPath = tempPath + "/bgMusic";
        if (ImageFileUtils.isFileExist(bgMusicPath)) {
            bundle.putString("le_music_path", bgMusicPath);
        }
        TPControllerInstance.getInstance(page.mActivity)
                .next(bundle, "branch_edit");
    }

    EditLaunchTask(MediaPickPage page, String tempPath,
                   String totalDuration, String tid, boolean multiTab) {
        this.page = page;
        this.tempPath = tempPath;
        this.totalDuration = totalDuration;
        this.tid = tid;
        this.multiTab = multiTab;
    }
}

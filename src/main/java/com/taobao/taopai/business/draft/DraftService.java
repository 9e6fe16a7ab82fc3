package com.taobao.taopai.business.draft;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.taobao.taopai.utils.TPFileUtils;

import java.io.File;

/**
 * Draft work that pages start and don't wait for.
 */
public class DraftService {

    /** Folder of the drafts in the app's data folder: taopai_draft/SCENE/KEY (as NewDraftExecutor saves them). */
    public static final String DRAFT_DIR_NAME = "taopai_draft";

    /**
     * Deletes, on a background thread, the draft saved under {@code draftKey}, whatever business
     * scene it was saved for.
     */
    public static void runDeleteDraft(Context context, String draftKey) {
        if (context == null || TextUtils.isEmpty(draftKey)) {
            return;
        }
        final File appDir = new File(ContextCompat.getDataDir(context.getApplicationContext()), DRAFT_DIR_NAME);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            File[] scenes = appDir.listFiles();
            if (scenes == null) {
                return;
            }
            for (File scene : scenes) {
                File draft = new File(scene, draftKey);
                if (draft.isDirectory()) {
                    TPFileUtils.deleteRecursive(draft);
                }
            }
        });
    }
}

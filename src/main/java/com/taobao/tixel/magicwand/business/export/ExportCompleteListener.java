/*
 * Receives the completion notification from a Marvel export and posts an ExportSuccessTask through
 * ThreadUtils. That task later reports success to the draft export callback.
 */
package com.taobao.tixel.magicwand.business.export;

import com.alibaba.marvel.Project;
import com.alibaba.marvel.java.OnCompleteListener;
import com.taobao.tixel.pimarvel.draft.DraftManager;
import com.taobao.tixel.util.thread.ThreadUtils;

final class ExportCompleteListener
        implements OnCompleteListener
{
    final String outputPath;
    final DraftManager.ExportCallback draftCallback;
    final Project project;

    ExportCompleteListener(java.lang.String outputPath, DraftManager.ExportCallback draftCallback, Project project) {
        this.outputPath = outputPath;
        this.draftCallback = draftCallback;
        this.project = project;
    }

    @Override
    public final void onComplete() {
        // Hands itself to the task, and the task reads draftCallback when it runs rather than at
        // post time.
        ThreadUtils.post(2, new ExportSuccessTask(this));
    }
}

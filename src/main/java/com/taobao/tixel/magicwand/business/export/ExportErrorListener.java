/*
 * Receives an error notification from a Marvel export and posts an ExportErrorTask through
 * ThreadUtils. That task reports the outcome to the draft export callback as a failure.
 */
package com.taobao.tixel.magicwand.business.export;

import com.alibaba.marvel.Project;
import com.alibaba.marvel.java.OnErrorListener;
import com.taobao.tixel.pimarvel.draft.DraftManager;
import com.taobao.tixel.util.thread.ThreadUtils;

final class ExportErrorListener
        implements OnErrorListener
{
    final DraftManager.ExportCallback draftCallback;
    final String outputPath;
    final Project project;

    ExportErrorListener(java.lang.String outputPath, DraftManager.ExportCallback draftCallback, Project project) {
        this.outputPath = outputPath;
        this.draftCallback = draftCallback;
        this.project = project;
    }

    @Override
    public final void onError(java.lang.String errorType, java.lang.String errorMsg, int errorCode, java.lang.String errorInfo) {
        // None of the four error arguments is passed on. The task tells the callback only false,
        // so the cause goes no further than this method.
        ThreadUtils.post(2, new ExportErrorTask(this));
    }
}

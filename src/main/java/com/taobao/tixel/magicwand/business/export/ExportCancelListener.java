/*
 * Receives the cancel notification from a Marvel export and reports it to the draft export
 * callback as a failed export. It posts an ExportCancelTask through ThreadUtils rather than
 * calling the callback from inside onCancel.
 */
package com.taobao.tixel.magicwand.business.export;

import com.alibaba.marvel.Project;
import com.alibaba.marvel.java.OnCancelListener;
import com.taobao.tixel.pimarvel.draft.DraftManager;
import com.taobao.tixel.util.thread.ThreadUtils;

final class ExportCancelListener
        implements OnCancelListener
{
    /**
     * Read later by ExportCancelTask. It may be null, in which case the cancel is not reported.
     */
    final DraftManager.ExportCallback draftCallback;
    final String outputPath;
    final Project project;

    ExportCancelListener(java.lang.String outputPath, DraftManager.ExportCallback draftCallback, Project project) {
        super();
        this.outputPath = outputPath;
        this.draftCallback = draftCallback;
        this.project = project;
    }

    @Override
    public final void onCancel() {
        ThreadUtils.post(2, new ExportCancelTask(this));
    }
}

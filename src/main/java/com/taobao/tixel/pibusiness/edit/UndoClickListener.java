/*
 * Back control of the edit page: it unwinds edits when needed, tracks the click, then finishes the
 * page.
 */
package com.taobao.tixel.pibusiness.edit;

import android.view.View;

final class UndoClickListener implements View.OnClickListener {
    final EditPage presenter;

    UndoClickListener(EditPage editPage) {
        this.presenter = editPage;
    }

    @Override
    public final void onClick(View view) {
        if (EditPage.getUndoCount(this.presenter) > 0) {
            // Roll back every edit pushed beyond the recorded undo count
            int undoSteps = EditPage.getBaseEnv(this.presenter).getMarvel().editor.getUndoStackSize() - EditPage.getUndoCount(this.presenter);
            // With an undo stack of 7 and a recorded count of 4, undo runs 3 times; a stack no
            // larger than the count runs no undos.
            for (int i2 = 0; i2 < undoSteps; i2++) {
                EditPage.getBaseEnv(this.presenter).getMarvel().editor.undo();
            }
            EditPage.getBaseEnv(this.presenter).getExporter().clearTimeline();
        }
        EditTracker.INSTANCE.clickBackwards();
        this.presenter.finish();
    }
}

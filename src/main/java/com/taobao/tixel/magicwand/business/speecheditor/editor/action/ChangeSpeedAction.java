/*
 * Sets one speed on every clip in the "main" track query inside a single editor transaction. The
 * first nonzero error code cancels the transaction and makes execute return false; otherwise it is
 * committed. Undo and redo go to the editor's history.
 */
package com.taobao.tixel.magicwand.business.speecheditor.editor.action;

import com.taobao.tixel.pimarvel.marvel.MarvelBox;

public class ChangeSpeedAction implements SpeechAction {
    private MarvelBox project;
    private float speed;

    public ChangeSpeedAction(MarvelBox project, float speed) {
        this.project = project;
        this.speed = speed;
    }

    @Override
    public boolean execute() {
        project.editor.transact();
        for (String clipId : project.editor.getClipIdsInAllTracks("main")) {
            int errCode = project.editor.setClipSpeed(clipId, speed);
            // Cancelling here drops speed changes already applied to earlier clips in this loop.
            if (errCode != 0) {
                project.editor.cancel();
                return false;
            }
        }
        project.editor.commit();
        return true;
    }

    @Override
    public void undo() {
        project.editor.undo();
    }

    @Override
    public void redo() {
        project.editor.redo();
    }
}

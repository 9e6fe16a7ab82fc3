/*
 * Deletes the selected sentences and words from the timeline and marks them deleted in the
 * sentence model. execute opens a transaction, switches every main clip to speed 1, deletes each
 * sentence and then each word through deleteRange, and marks sentences with no words left as
 * deleted. It then restores the speed and commits. The first failure cancels the transaction and
 * rolls back the model flags. Undo and redo call the editor first, then revert or reapply the same
 * flags.
 */
package com.taobao.tixel.magicwand.business.speecheditor.editor.action;

import android.util.Log;

import com.taobao.tixel.magicwand.business.speecheditor.Sentences;
import com.taobao.tixel.magicwand.business.speecheditor.editor.SentenceUtils;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;

import java.util.List;

public class DeleteSpeechAction extends BaseSpeechAction {
    private List<Sentences> selectedSentences;
    private List<Sentences.Word> selectedWords;

    public DeleteSpeechAction(MarvelBox project, List<Sentences> list, List<Sentences> selectedSentences, List<Sentences.Word> selectedWords) {
        super(project, list);
        this.selectedSentences = selectedSentences;
        this.selectedWords = selectedWords;
    }

    @Override
    public boolean execute() {
        project.editor.transact();
        // The original speed is read before any change so it can be reapplied just before commit;
        // deleteRange runs with every main clip at speed 1.
        float originSpeed = SentenceUtils.getSpeed(project);
        //先变成 1 倍速操作
        if (Float.compare(originSpeed, 1.0f) != 0) {
            applySpeed(1.0f);
        }
        //先删除整句
        for (Sentences sentences : selectedSentences) {
            int code = deleteRange(sentences.mStartTime, sentences.mEndTime);
            if (code != 0) {
                Log.e("DeleteSpeechAction", "delete Sentences[" + sentences.mText + "] fail , code = " + code);
                project.editor.cancel();
                // rollback resets flags on every selected item, including ones not yet processed,
                // and marks them chosen again.
                rollback();
                return false;
            } else {
                sentences.delete();
                sentences.deleteAllWord();
                sentences.unChoose();
            }
        }

        for (Sentences.Word word : selectedWords) {
            int code = deleteRange(word.mStartTime, word.mEndTime);
            if (code != 0) {
                Log.e("DeleteSpeechAction", "delete word[" + word.mText + "] fail , code = " + code);
                project.editor.cancel();
                rollback();
                return false;
            } else {
                word.delete();
                word.unChoose();
                // parentIndex indexes into mList, so the word's parent sentence is unchosen as
                // well.
                mList.get(word.parentIndex).unChoose();
            }
        }

        // A sentence left with all of its words deleted is itself marked deleted.
        for (Sentences sentences : mList) {
            if (sentences.isAllWordDelete()) {
                sentences.delete();
            }
        }
        if (Float.compare(originSpeed, 1.0f) != 0) {
            applySpeed(originSpeed);
        }
        project.editor.commit();
        return true;
    }

    @Override
    public void redo() {
        // After the editor redo, the same deleted flags as in execute are set again; the words
        // here are only marked deleted.
        super.redo();

        for (Sentences sentences : selectedSentences) {
            sentences.delete();
            sentences.deleteAllWord();
            sentences.unChoose();
        }


        for (Sentences.Word word : selectedWords
        ) {
            word.delete();
        }

        for (Sentences sentences : mList) {
            if (sentences.isAllWordDelete()) {
                sentences.delete();
            }
        }
    }

    /**
     * Restores only the model flags; the timeline edits are undone by the cancelled transaction.
     */
    private void rollback() {
        for (Sentences sentences : selectedSentences) {
            sentences.unDelete();
            sentences.unDeleteAllWord();
            sentences.choose();
        }

        for (Sentences.Word word : selectedWords
        ) {
            word.unDelete();
            word.choose();
        }

    }

    @Override
    public void undo() {
        // Once one of its words is back, the parent sentence is undeleted, and the word becomes
        // current if its parent is the current sentence.
        super.undo();

        for (Sentences sentences : selectedSentences) {
            sentences.unDelete();
            sentences.unDeleteAllWord();
            sentences.resetState();
            sentences.resetAllWordState();
        }

        for (Sentences.Word word : selectedWords
        ) {
            word.unDelete();
            word.resetState();
            mList.get(word.parentIndex).unDelete();
            if (mList.get(word.parentIndex).isCurrent()) {
                word.setCurrent();
            }
        }
    }

    /**
     * Error codes are ignored here, unlike in ChangeSpeedAction.
     */
    private void applySpeed(float speed) {
        for (String clipId : project.editor.getClipIdsInAllTracks("main")) {
            project.editor.setClipSpeed(clipId, speed);
        }
    }
}

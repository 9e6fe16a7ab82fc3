/*
 * Applies a text template to a text clip, bound at construction to a clip that may be null. Each
 * pick stores the template in EditBusinessState and either restyles the clip whose id is already
 * stored or adds a template clip on the text track (type 8, 3,000,000 µs ahead).
 * onLoadingChanged(false) cancels "WordTemplate". onLoadingChanged(true) attaches the template if
 * no track is selected, rebuilds the clip's text, commits and resets state, then schedules a style
 * refresh for the clip. getMaterialType reports the template id saved on the bound clip.
 */
package com.taobao.tixel.magicwand.business.edit.bottom;

import android.text.TextUtils;

import com.taobao.tixel.magicwand.business.edit.editor.business.EditBusinessState;
import com.taobao.tixel.magicwand.business.edit.material.MaterialSelectCallback;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.word.WordItem;
import com.taobao.tixel.magicwand.business.edit.word.WordOperation;
import com.taobao.tixel.magicwand.business.edit.word.templete.WordTempData;
import com.taobao.tixel.magicwand.business.edit.word.templete.WordTempHelper;

class WordTemplateListener implements MaterialSelectCallback<WordTempData> {

    final BottomNavPresenter presenter;
    final Clip clipData;

    WordTemplateListener(BottomNavPresenter presenter, Clip clipData) {
        this.presenter = presenter;
        this.clipData = clipData;
    }

    /**
     * Called from the scheduled task, so onStyleChanged runs after the commit and the state reset.
     */
    private void postClipRefresh(String clipId) {
        presenter.editor.onStyleChanged(clipId);
    }


    @Override
    public void onMaterialSelected(int position, WordTempData value) {
        // getOrCreateTrackAhead ensures the text track exists even on the first pick of a session.
        WordOperation operation = (WordOperation) presenter.trackOperatorManager.getOrCreateTrackAhead(8, 3000 * 1000L);
        String clipId = EditBusinessState.getInstance().getState().mClipId;
        EditBusinessState.getInstance().setValue(value);

        // An existing id is restyled in place. Otherwise a new clip is added and its id stored, so
        // later picks update that clip rather than add more.
        if (!TextUtils.isEmpty(clipId)) {
            operation.setTemplateInfo(clipId, value);
        } else {
            String newClipId = operation.addTemplateClip(value);
            EditBusinessState.getInstance().getState().mClipId = newClipId;
        }
        // Same 2,900,000 µs range as the effect flow, 100,000 µs shorter than the requested track
        // length.
        presenter.notifyTimeRange(presenter.pendingPositionUs, 2900000L);


    }

    @Override
    public Integer getMaterialType() {
        // Returns null when no clip is bound. Otherwise it returns 0 unless the clip's
        // "qinpai_word_template_id" extra is a non-empty all-digit string, for example "1024"
        // gives 1024. A digit string beyond int range makes Integer.valueOf throw
        // NumberFormatException.
        if (clipData == null) {
            return null;
        }
        int effectId = 0;
        String templateId = presenter.trackOperatorManager.getMarvelEditor().editor.getClipExtra(clipData.getClipId(), "qinpai_word_template_id");
        if (!TextUtils.isEmpty(templateId) && TextUtils.isDigitsOnly(templateId)) {
            effectId = Integer.valueOf(templateId);
        }
        return effectId;
    }

    @Override
    public void onLoadingChanged(boolean loading) {

        // Cleared first on both the cancel and the commit path.
        presenter.editor.setEdited(false);

        if (!loading) {
            presenter.editor.getEditorModel().cancelAction("WordTemplate");
            EditBusinessState.getInstance().reset();
            return;
        }
        String clipId = EditBusinessState.getInstance().getState().mClipId;
        Object obj = EditBusinessState.getInstance().getState().mValue;
        // A null value (nothing picked) or any other type also cancels and resets, so no commit
        // happens without a template.
        if (!(obj instanceof WordTempData)) {
            presenter.editor.getEditorModel().cancelAction("WordTemplate");
            EditBusinessState.getInstance().reset();
            return;
        }

        WordTempData value = (WordTempData) obj;

        // With no selected track, the template is attached to the stored clip id at
        // pendingPositionUs before that clip is selected.
        if (presenter.trackOperatorManager.getSelectedTrack() == null) { //add
            presenter.trackOperatorManager.setPlayhead(presenter.pendingPositionUs);
            WordOperation operation = (WordOperation) presenter.trackOperatorManager.getOrCreateTrackAhead(8, 3000 * 1000L);
            operation.attachTemplate(clipId, value);
        }

        presenter.trackOperatorManager.selectClip(clipId);

        if (presenter.trackOperatorManager.getSelectedClip() instanceof WordItem) {
            WordItem wordItem = (WordItem) presenter.trackOperatorManager.getSelectedClip();
            // The clip's own project is selected while joinTexts reads through presenter.marvel.
            // The main project is restored before the joined text is saved as the clip's
            // "qinpai_clip_name" extra.
            presenter.marvel.editor.selectProjectByClip(clipId);
            String text = WordTempHelper.Companion.joinTexts(presenter.marvel);
            wordItem.setText(text);
            presenter.marvel.editor.selectMainProject();
            presenter.marvel.editor.setClipExtra(clipId, "qinpai_clip_name", text);
        }

        presenter.editor.onDataChanged();
        presenter.trackOperatorManager.invalidateLayers(67108864L);


        presenter.editor.updateTimeline();
        // Commit comes before reset, because reset clears the clip id and value this method relies
        // on.
        presenter.editor.getEditorModel().commit("WordTemplate");
        EditBusinessState.getInstance().reset();

        // The lambda captures the local clipId, which stays valid after reset has cleared the
        // shared state.
        com.taobao.tixel.util.thread.ThreadUtils.runOnThread(2, () -> {
            postClipRefresh(clipId);
        });
    }
}

/*
 * Runs the speech text editor screen by composing a top controller with an export action, a
 * BubblePlayerPresenter playing the MarvelBox, and a SpeechTextEditorPresenter over the sentences,
 * all arranged by SpeechTextEditorLayout. Create, scope entry, scope exit and destroy are passed
 * to the three children in the order top, player, text, after the base call. As the text
 * presenter's callback and the player's bubble host, it relays seeks, pauses, edit mode and
 * commits between the two and toggles the top bar. Back presses go either straight to a confirm
 * dialog or first to the children.
 */
package com.taobao.tixel.magicwand.business.speechtexteditor;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.publish.alternative.DialogFactory;
import com.taobao.tixel.magicwand.business.speechtexteditor.player.BubblePlayerPresenter;
import com.taobao.tixel.magicwand.business.speechtexteditor.player.BubblePose;
import com.taobao.tixel.magicwand.business.speecheditor.Sentences;
import com.taobao.tixel.magicwand.business.speechtexteditor.editor.SpeechTextEditorPresenter;
import com.taobao.tixel.magicwand.business.speechtexteditor.top.SpeechTextEditorTopController;
import com.taobao.tixel.magicwand.common.dialog.builder.CommonDialogs;
import com.taobao.tixel.magicwand.common.dialog.builder.DialogButtons;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.List;

public class SpeechTextEditorScreenPresenter extends BasePresenter2 implements
        SpeechTextEditorPresenter.Callback,
        BubblePlayerPresenter.BubbleHost {

    private final SpeechTextEditorTopController topPresenter;
    private final BubblePlayerPresenter editorPresenter;
    private final SpeechTextEditorPresenter textPresenter;
    private final SpeechTextEditorLayout editorLayout;
    private final MarvelBox marvelBox;

    SpeechTextEditorScreenPresenter(Context context, MarvelBox marvelBox, List<Sentences> sentences) {
        super(context);
        this.marvelBox = marvelBox;
        this.topPresenter = new SpeechTextEditorTopController(context, this::onExportClick);
        this.editorPresenter = new BubblePlayerPresenter(context, marvelBox, this);
        this.textPresenter = new SpeechTextEditorPresenter(context, sentences, this);
        // The player presenter must exist before the layout, because the layout needs its player
        // height to place the text view.
        this.editorLayout = new SpeechTextEditorLayout(context, this.topPresenter, this.editorPresenter,
                this.textPresenter, this.editorPresenter.getPlayerHeight());
    }

    private void showBackDialog() {
        final Dialog dialog = CommonDialogs.createCommonDialog(mContext);
        // Confirming the dialog runs onBackClick, which calls finish().
        CommonDialogs.applyParams(dialog, DialogButtons.createConfirmDialog(dialog,
                mContext.getString(R.string.speech_subtitles_back_tip), this::onBackClick));
        dialog.show();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Edits are reported to the text presenter before the quick export starts for this box's id.
     */
    private void onExportClick() {
        this.textPresenter.reportEdits();
        DialogFactory.quickExport(mContext, this.marvelBox.getId());
    }

    // region Lifecycle

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        this.topPresenter.performEnterScope();
        this.editorPresenter.performEnterScope();
        this.textPresenter.performEnterScope();
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        this.topPresenter.performExitScope();
        this.editorPresenter.performExitScope();
        this.textPresenter.performExitScope();
    }

    // endregion

    @Override
    public void onShow() {
        // Back scrolling is switched on while the screen is shown and off in onHide.
        textPresenter.setBackScroll(true);
    }

    @Override
    public void onHide() {
        textPresenter.setBackScroll(false);
    }

    @Override
    public BubblePose getBubbleState() {
        // The bubble state comes straight from the player presenter's current transform.
        return this.editorPresenter.getTransform();
    }

    @Override
    public List<Clip> getClips() {
        return this.textPresenter.getClips();
    }

    @Override
    public void onFirstTime(long pts) {
        // Seeks the player to the time of the first sentence reported by the text side.
        this.editorPresenter.seek(pts);
    }

    @Override
    public void seekTo(long pts) {
        // Despite its name, this does not seek the player: it scrolls the text list to the given
        // play time.
        this.textPresenter.scrollToPlayTime(pts);
    }

    @Override
    public void onTextsCommitted(List<String> tids) {
        // Committed text ids are removed as clips from the player presenter.
        this.editorPresenter.removeClips(tids);
    }

    @Override
    public View getView() {
        return this.editorLayout;
    }

    // region Callbacks

    @Override
    public void setPlaybackPaused(boolean paused) {
        this.editorPresenter.setPaused(paused);
    }

    @Override
    public void setSubtitleEditing(boolean editing) {
        // Editing unpauses the player, lifts the text view over the player and hides the top
        // controls. Ending the edit restores the layout and controls but leaves the pause state
        // unchanged.
        if (editing) {
            this.editorPresenter.setPaused(false);
            this.editorLayout.enterTopMode();
            this.topPresenter.hideControls();
        } else {
            this.editorLayout.exitTopMode();
            this.topPresenter.showControls();
        }
    }

    @Override
    public void setSubtitlesEnabled(boolean enabled) {
        // Only disabling reloads the player; enabling subtitles does nothing here.
        if (!enabled) {
            this.editorPresenter.reloadPlayer();
        }
    }

    @Override
    public void setPlaying(boolean playing) {
        // The top bar hides while playback runs and returns when it stops.
        this.editorLayout.setTopHidden(playing);
    }

    // endregion

    @Override
    public boolean handleBack(int source) {
        // Source 0 skips the children and asks for confirmation at once. Any other source is
        // offered first to the player and then to the text presenter, with the dialog as the
        // fallback. This always returns true, so back is never left to default handling.
        if (source == 0) {
            showBackDialog();
            return true;
        }
        if (this.editorPresenter.handleBack(source)) {
            return true;
        }
        if (this.textPresenter.handleBack(source)) {
            return true;
        }
        showBackDialog();
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The children are created in the same order top, player, text that the scope and destroy
        // methods use.
        this.topPresenter.performCreate();
        this.editorPresenter.performCreate();
        this.textPresenter.performCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.topPresenter.performDestroy();
        this.editorPresenter.performDestroy();
        this.textPresenter.performDestroy();
    }
}

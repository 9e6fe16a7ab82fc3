/*
 * Builds the subtitle text-editing screen from three child presenters (top bar, player header,
 * text editor) and one container view. Each lifecycle call runs on this presenter first and then
 * on top, header and editor, in that order. The presenter also relays between children. Edit-mode,
 * seek, play/pause, subtitle and text changes from the editor go to the header. Play progress and
 * start/pause from the header go to the editor. The top bar's export click records a stat, then
 * starts export for the marvel box. Back keys go to the header, then to the editor, then to a
 * confirm dialog.
 */
package com.taobao.tixel.magicwand.business.speechtexteditor;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.business.edit.model.data.BaseClip;
import com.taobao.tixel.magicwand.business.marvel.MarvelBox;
import com.taobao.tixel.magicwand.business.publish.alternative.PublishAlternativeHelper;
import com.taobao.tixel.magicwand.business.speecheditor.Sentences;
import com.taobao.tixel.magicwand.business.speechtexteditor.editor.SpeechTextEditorPresenter;
import com.taobao.tixel.magicwand.business.speechtexteditor.header.SpeechTextEditorHeaderPresenter;
import com.taobao.tixel.magicwand.business.speechtexteditor.header.TextPosAndScaleInfo;
import com.taobao.tixel.magicwand.business.speechtexteditor.top.SpeechTextEditorTopPresenter;
import com.taobao.tixel.magicwand.common.dialog.hint.HintDialogConfigFactory;
import com.taobao.tixel.magicwand.common.dialog.hint.HintDialogManager;

import java.util.List;

public class SpeechTextEditorMainPresenter extends BasePresenter
        implements SpeechTextEditorPresenter.OnSpeechTextEditorCallback,
        SpeechTextEditorHeaderPresenter.OnSpeechTextEditorHeaderCallback {

    private final MarvelBox mMarvelBox;

    private final SpeechTextEditorTopPresenter mTopPresenter;
    private final SpeechTextEditorMainView mSpeechTextEditorMainView;
    private final SpeechTextEditorHeaderPresenter mHeaderPresenter;
    private final SpeechTextEditorPresenter mEditorPresenter;

    SpeechTextEditorMainPresenter(Context context, MarvelBox marvelBox, List<Sentences> content) {
        super(context);
        mMarvelBox = marvelBox;
        // The header must exist before the view because the view needs its player height. All
        // three children are passed to the view as IViewRetriever, and it pulls their views when
        // it is built.
        mTopPresenter = new SpeechTextEditorTopPresenter(context, this::onExportClick);
        mHeaderPresenter = new SpeechTextEditorHeaderPresenter(context, marvelBox, this);
        mEditorPresenter = new SpeechTextEditorPresenter(context, content, this);
        mSpeechTextEditorMainView = new SpeechTextEditorMainView(context,
                mTopPresenter,
                mHeaderPresenter,
                mEditorPresenter,
                mHeaderPresenter.getPlayerHeight());
    }

    @Override
    public View getView() {
        return mSpeechTextEditorMainView;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mTopPresenter.performCreate();
        mHeaderPresenter.performCreate();
        mEditorPresenter.performCreate();
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        mTopPresenter.performEnterScope();
        mHeaderPresenter.performEnterScope();
        mEditorPresenter.performEnterScope();
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        mTopPresenter.performExitScope();
        mHeaderPresenter.performExitScope();
        mEditorPresenter.performExitScope();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mTopPresenter.performDestroy();
        mHeaderPresenter.performDestroy();
        mEditorPresenter.performDestroy();
    }


    /**
     * The export stat is recorded on the editor before the box id is handed to the export helper.
     */
    private void onExportClick() {
        mEditorPresenter.statExport();
        PublishAlternativeHelper.handleExport(mContext, mMarvelBox.getId());
    }

    @Override
    public boolean performBack(int keyCode) {
        // KEYCODE_UNKNOWN skips the children and goes straight to the confirm dialog.
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            showBackDialog();
            return true;
        }
        // The header gets the first chance to consume the key, then the editor.
        if (mHeaderPresenter.performBack(keyCode)) {
            return true;
        }
        if (mEditorPresenter.performBack(keyCode)) {
            return true;
        }
        // Always returns true, so back never falls through. The screen closes only through the
        // dialog's listener, which calls finish().
        showBackDialog();
        return true;
    }

    private void showBackDialog() {
        Dialog dialog = HintDialogManager.createHintDialog(mContext);
        HintDialogManager.updateHintDialogWithConfig(dialog,
                HintDialogConfigFactory.createHintConfig(dialog, mContext.getString(R.string.speech_subtitles_back_tip), v -> finish()));
        dialog.show();
    }

    @Override
    public void onEditModeChanged(boolean enable) {
        // Entering edit mode pauses playback, raises the editor over the header and hides the
        // top-bar button. Leaving restores the layout and the button but does not resume playback.
        if (enable) {
            mHeaderPresenter.playOrPausePlayer(false);
            mSpeechTextEditorMainView.openWordEditMode();
            mTopPresenter.hideButton();
        } else {
            mSpeechTextEditorMainView.closeWordEditMode();
            mTopPresenter.showButton();
        }
    }

    @Override
    public void playOrPausePlayer(boolean isPlay) {
        mHeaderPresenter.playOrPausePlayer(isPlay);
    }

    @Override
    public void onSubtitlesStateChanged(boolean enable) {
        // Only disabling subtitles has an effect here: it clears every bubble from the header.
        // Enabling does nothing.
        if(!enable){
            mHeaderPresenter.clearAllBubbleView();
        }
    }

    @Override
    public void onClipTextChanged(List<String> textList) {
        mHeaderPresenter.removeBubbles(textList);
    }

    @Override
    public void onSeekTo(long position) {
        mHeaderPresenter.seek(position);
    }

    /**
     * The header owns the text position and scale, and the editor reads them through this call.
     */
    @Override
    public TextPosAndScaleInfo getTextInfo() {
        return mHeaderPresenter.getTextPosAndScaleInfo();
    }

    @Override
    public void onFullScreenChange(boolean isFullScreen) {
        mSpeechTextEditorMainView.handleFullScreenChange(isFullScreen);
    }

    @Override
    public List<BaseClip> getWordClipList() {
        return mEditorPresenter.getWordClipList();
    }

    @Override
    public void onPlayProgressChanged(long currentTimeMills) {
        mEditorPresenter.handlePlayProgressChanged(currentTimeMills);
    }

    @Override
    public void onPlayStart() {
        // The editor's back-scroll flag follows playback: true on start, false on pause.
        mEditorPresenter.setBackScroll(true);
    }

    @Override
    public void onPlayPause() {
        mEditorPresenter.setBackScroll(false);
    }
}

/*
 * Shows the tone picker as a titled dialog and applies the chosen tone to one clip inside an
 * editor transaction. Showing the dialog opens a "TTS" transaction, and each pick writes the
 * tone's vocoder mode, pitch and id onto the clip. Closing the dialog commits or cancels that
 * transaction. Picks arrive from the ToneListView presenter this dialog creates and are also
 * forwarded to an optional outside listener.
 */
package com.taobao.tixel.magicwand.business.edit.tone;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.EditorView2;
import com.taobao.tixel.magicwand.business.edit.EditTracker;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.music.MusicClip;
import com.taobao.tixel.magicwand.common.dialog.builder2.DialogOptions;
import com.taobao.tixel.magicwand.common.dialog.builder2.TitleDialog;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.util.drawable.DrawableUtils;

/**
 * 变声弹窗
 */

public class ToneDialog extends TitleDialog implements ToneItemView.OnItemClickListener {
    private MarvelBox marvelBridge;
    private int mFrom = 0;
    private int mMode = 0;

    private Clip clipModel;
    private ToneItemView.OnItemClickListener itemClickListener;
    private EditorView2 editorHost;

    public ToneDialog(Context context, MarvelBox marvelBridge, EditorView2 editorHost,
                      Clip clipModel, ToneItemView.OnItemClickListener listener) {
        super(context);
        this.marvelBridge = marvelBridge;
        this.editorHost = editorHost;
        this.clipModel = clipModel;
        this.itemClickListener = listener;

        setTitle(ResourceUtils.getString(R.string.changetone));
        setDialogParams(new DialogOptions()
                .setBackground(DrawableUtils.createGradientWithRadii(new int[]{ThemeConstants.color232532, ThemeConstants.color232532}, new float[]{ThemeConstants.dimen16Dp, ThemeConstants.dimen16Dp, ThemeConstants.dimen16Dp, ThemeConstants.dimen16Dp, 0, 0, 0, 0})));

        // Every transaction opened on show must be ended by onToneChosen, which the close listener
        // calls for both outcomes.
        setOnShowListener(this::onDialogShown);
        setCloseListener(this::onToneChosen);

    }

    private void onDialogShown(DialogInterface dialogInterface) {
        editorHost.getEditorModel().transact("TTS");
    }

    /**
     * 音色被选中
     *
     * @param which 1：确定，其他：取消
     */
    private void onToneChosen(int which) {
        dismiss();
        // Only a which of 1 commits "TTS" under the dialog's title string and reports the last
        // picked position and source; any other value cancels the transaction instead.
        if (which == 1) {
            editorHost.getEditorModel().commit("TTS", ResourceUtils.getString(R.string.changetone));
            EditTracker.reportSoundModApply(mMode, mFrom);
        } else {
            editorHost.getEditorModel().cancelAction("TTS");
        }
        // After either outcome, the player's auto-stop is set to -1 and editor playback is
        // disabled.
        marvelBridge.player.setAutoStop(-1L);
        editorHost.setPlaybackEnabled(false);
    }

    @Override
    public BasePresenter2 createPresenter() {
        return new ToneListView(mContext, this);
    }

    @Override
    public void onItemClick(int pos, ToneBean toneBean) {
        int from = 0;
        // from stays 0 unless the clip is a MusicClip, which supplies its own value for tracking.
        if (clipModel instanceof MusicClip) {
            from = ((MusicClip) clipModel).getFrom();
        }
        EditTracker.reportSoundModUse(pos, from);
        // mMode keeps the list position, not toneBean.mode, and is the value reportSoundModApply
        // sends on confirm.
        mMode = pos;
        mFrom = from;

        marvelBridge.editor.setPhasevocoderMode(clipModel.getClipId(), toneBean.mode);
        marvelBridge.editor.setPhasevocoderShiftPitch(clipModel.getClipId(), toneBean.pitch);
        // Storing the tone id as a clip extra lets show() reselect it next time; choosing the
        // no-tone entry stores its empty id.
        marvelBridge.editor.setClipExtra(clipModel.getClipId(), "qinpai_changetone_id", toneBean.id);

        if (itemClickListener != null) {
            itemClickListener.onItemClick(pos, toneBean);
        }
    }

    @Override
    public void show() {
        super.show();
        String toneId = marvelBridge.editor.getClipExtra(clipModel.getClipId(), "qinpai_changetone_id");
        // An empty or missing id skips the reselect, which leaves the repository's default
        // selection, the no-tone entry at index 0.
        if (!TextUtils.isEmpty(toneId)) {
            ((ToneListView)presenter).selectToneById(toneId);
        }
    }
}

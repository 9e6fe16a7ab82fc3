/*
 * Reads aloud the selected text clip. The class opens the voice dialog and gets the chosen option
 * back through the view callback. It then turns the clip's text into an AAC file and reports the
 * file path and duration to its owner. onTTSStart builds a TaoAudioTTSHelper and shows a loading
 * dialog, and the encode callbacks later release the helper and hide that dialog. handleDestroy
 * clears the owner callback, so a late encode result is not delivered.
 */
package com.taobao.tixel.magicwand.business.edit.tts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.model.data.BaseClip;
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;
import com.taobao.tixel.magicwand.business.edit.word.WordClipInfo;
import com.taobao.tixel.magicwand.common.audio.pcm.IPCMEncode;
import com.taobao.tixel.magicwand.common.config.PathConfig;
import com.taobao.tixel.magicwand.common.dialog.state.StateDialogHelper;
import com.taobao.tixel.magicwand.common.taoaudio.tts.TaoAudioTTSConfig;
import com.taobao.tixel.magicwand.common.taoaudio.tts.TaoAudioTTSHelper;
import com.taobao.tixel.util.ToastUtils;
import com.taobao.tixel.util.thread.ThreadManager;

public class EditorTTSEntry implements EditorTTSView.IEditorTTSViewCallBack {
    private final Context mContext;
    private final TrackOperatorManager mOperatorManager;
    /**
     * Not final: handleDestroy sets it to null, and the success path checks for null before
     * reporting.
     */
    private IEditorTTSEntryCallBack mCallBack;
    private EditorTTSDialog mEditorTTSDialog;
    private TaoAudioTTSHelper mTaoAudioTTSHelper;
    private Dialog mLoadingDialog;

    public EditorTTSEntry(Context context, TrackOperatorManager operatorManager, IEditorTTSEntryCallBack callBack) {
        this.mContext = context;
        this.mOperatorManager = operatorManager;
        this.mCallBack = callBack;
    }

    /**
     * Each call creates a new dialog and replaces the reference, so onDialogClose only dismisses
     * the most recent one.
     */
    public void showTTSDialog() {
        mEditorTTSDialog = new EditorTTSDialog(mContext, this);
        mEditorTTSDialog.show();
    }

    public void handleDestroy(){
        mCallBack = null;
        hideLoadingDialog();
        onDialogClose();
    }

    @Override
    public void onDialogClose() {
        if (mEditorTTSDialog != null && mEditorTTSDialog.isShowing()) {
            mEditorTTSDialog.dismiss();
        }
    }

    @Override
    public void onTTSStart(EditorTTSBean bean) {
        // The view passes whatever getSelectTTs returns, so a null option is ignored with no
        // toast.
        if (bean == null) {
            return;
        }
        BaseClip clip = mOperatorManager.getSelectedClip();
        // clip type 3 is a text clip
        if (clip != null && clip.getClipType() == 3) {
            String text = ((WordClipInfo)clip).getText();
            TaoAudioTTSConfig config = new TaoAudioTTSConfig();
            // Synthesis only writes an AAC file without playing it, and the name uses the current
            // millisecond time so each run gets its own file in the TTS directory.
            config.needEncodeAacFile = true;
            config.isPlayAudio = false;
            config.tone = bean.tone;
            config.aacFilePath = PathConfig.getTTSAacDir() + System.currentTimeMillis() + ".aac";
            config.PCMEncodeCallBack = new IPCMEncode() {
                @Override
                public void onEncodeSuccess(String path, long totalTime) {
                    // Results are posted through ThreadManager before they touch dialogs or the
                    // owner. On success the owner gets the path and total time, then the helper is
                    // released and both the loading and voice dialogs close.
                    ThreadManager.post(2, () -> {
                        if (mCallBack != null) {
                            mCallBack.onTTSComplete(path, totalTime);
                        }
                        mTaoAudioTTSHelper.release();
                        hideLoadingDialog();
                        onDialogClose();
                    });
                }

                @Override
                public void onEncodeFail(int failResult) {
                    // On failure the voice dialog stays open so another voice can be tried, and
                    // the toast appends the numeric fail code to the message.
                    ThreadManager.post(2, () -> {
                        mTaoAudioTTSHelper.release();
                        hideLoadingDialog();
                        ToastUtils.toastShowOnce(mContext, mContext.getString(R.string.build_audio_success_fail) + failResult);
                    });
                }
            };
            // The helper is kept in the field because the encode callbacks release it through that
            // reference.
            mTaoAudioTTSHelper = new TaoAudioTTSHelper(config);
            mTaoAudioTTSHelper.startPlay(text);
            showLoadingDialog();
        } else {
            ToastUtil.toastShowOnce(mContext, "未选中合法片段");
        }
    }

    private void showLoadingDialog(){
        // The cast needs mContext to be an Activity; otherwise a ClassCastException is thrown
        // here.
        mLoadingDialog = StateDialogHelper.showLoadingDialog((Activity)mContext, R.string.generating,null);
    }

    private void hideLoadingDialog(){
        if(mLoadingDialog != null && mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
    }

    public interface IEditorTTSEntryCallBack {
        void onTTSComplete(String aacPath, long totalTime);
    }
}

/*
 * Runs a full-screen text editor over the activity and reports the edited text to a
 * TextEditCallback. show records the segment's state and opens the view. Tapping the backdrop, the
 * OK button, back, or leaving scope all go through handleHide. When the text changed and the
 * segment has an extraId, speech is synthesized to an AAC file under a loading dialog, and the
 * change is reported from the encode callbacks. onDestroy stops any synthesis and dismisses the
 * dialog.
 */
package com.taobao.tixel.magicwand.business.cut.textedit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.business.cut.textsegment.TextSegmentBean;
import com.taobao.tixel.magicwand.common.audio.pcm.IPCMEncode;
import com.taobao.tixel.magicwand.common.config.PathConfig;
import com.taobao.tixel.magicwand.common.dialog.state.StateDialogHelper;
import com.taobao.tixel.magicwand.common.taoaudio.tts.TaoAudioTTSConfig;
import com.taobao.tixel.magicwand.common.taoaudio.tts.TaoAudioTTSHelper;
import com.taobao.tixel.magicwand.common.ut.UTHelper;

import java.util.HashMap;
import java.util.Map;

public class TextEditPreseter extends BasePresenter implements TextEditView.ViewCallback, IPCMEncode {

    private final TextEditView mTextEditView;
    private final TextEditCallback mCallback;
    /**
     * Index of the segment being edited; it is passed back unchanged in onTextChanged.
     */
    private int mPos;

    /**
     * Text at show time; handleHide compares against it to decide whether anything changed.
     */
    private String mInitText;
    /**
     * True when the segment has a non-empty extraId, which sends a changed text through speech
     * synthesis.
     */
    private boolean mHasExtra;

    private TaoAudioTTSHelper mTaoAudioTTSHelper;
    private String mTaoAudioTone;
    private Dialog mDialog;

    /**
     * The context must be an Activity, because initView and the loading dialog cast it.
     */
    public TextEditPreseter(Context context, TextEditCallback ctxEditCallback) {
        super(context);
        this.mCallback = ctxEditCallback;
        mTextEditView = new TextEditView(context, this);

        initView();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        // Leaving scope closes an open editor and reports its result the same way a confirm does.
        handleHide();
    }

    @Override
    public void onDestroy() {
        // Stops any running synthesis before its loading dialog is dismissed.
        releaseTaoAudio();
        dismissDialogIfNeed();
        super.onDestroy();
    }

    @Override
    public View getView() {
        return mTextEditView;
    }

    /**
     * Stores the segment's state first, so that handleHide and the encode callbacks report against
     * this segment.
     */
    public void show(final int pos, TextSegmentBean bean) {
        mPos = pos;
        mInitText = bean.text;
        mHasExtra = !TextUtils.isEmpty(bean.extraId);
        mTaoAudioTone = bean.tone;

        mTextEditView.show(bean.text);
        if (mCallback != null) mCallback.onTextEditShow();
    }


    @Override
    public void onEmptyClick() {
        handleHide();
    }

    @Override
    public void onOkBtnClick() {
        handleHide();
    }

    private void handleHide() {
        // Stops a second report when several triggers fire, such as the OK button followed by
        // leaving scope.
        if (mTextEditView.isHide()) {
            return;
        }

        mTextEditView.hide();

        if (mCallback == null) return;

        String content = mTextEditView.getText();
        if (TextUtils.equals(content, mInitText)) {
            mCallback.onTextEditHide();
        } else {
            if (!mHasExtra) {
                // Without an extraId no audio is produced, so an empty audio path and a zero
                // duration are passed.
                mCallback.onTextChanged(mPos, content, "", 0);
                mCallback.onTextEditHide();

                statTextEditConfirm(false);
            } else {
                //有 extraId 时需要用 tts 重新合成音频
                mDialog = StateDialogHelper.showLoadingDialog((Activity) mContext);
                // The report is deferred to onEncodeSuccess. If encoding fails, only
                // onTextEditHide is called.
                releaseTaoAudio();
                // The new helper encodes the text to a fresh AAC file and calls back
                // onEncodeSuccess or onEncodeFail on this presenter.
                mTaoAudioTTSHelper = new TaoAudioTTSHelper(createTaoAudio());
                mTaoAudioTTSHelper.startPlay(content);

                statTextEditConfirm(true);
            }
        }
    }

    @Override
    public boolean performBack(int keyCode) {
        // Back closes a visible editor and is consumed; otherwise the base presenter decides.
        if (mTextEditView.getVisibility() == View.VISIBLE) {
            handleHide();
            return true;
        }

        return super.performBack(keyCode);
    }

    private void initView() {
        // The editor covers the whole activity content frame and stays GONE until show is called.
        FrameLayout content = ((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        content.addView(mTextEditView, params);

        mTextEditView.setVisibility(View.GONE);
    }

    private TaoAudioTTSConfig createTaoAudio() {
        TaoAudioTTSConfig config = new TaoAudioTTSConfig();
        // Audio is only encoded to AAC, not played, and the raw PCM is not kept; an empty tone
        // falls back to the default tone string.
        config.isPlayAudio = false;
        config.needEncodeAacFile = true;
        config.aacFilePath = getAacFilePath();
        config.tone = TextUtils.isEmpty(mTaoAudioTone) ? "xiaoyun" : mTaoAudioTone;
        config.PCMEncodeCallBack = this;
        config.isSavePcm = false;
        return config;
    }

    @Override
    public void onEncodeSuccess(String aacFilePath, long durationTime) {
        dismissDialogIfNeed();

        if (mCallback != null) {
            // Reports the synthesized file path and its duration together with the edited text,
            // then signals the hide.
            mCallback.onTextChanged(mPos, mTextEditView.getText(), aacFilePath, durationTime);
            mCallback.onTextEditHide();
        }
    }

    @Override
    public void onEncodeFail(int taoAudioResult) {
        dismissDialogIfNeed();

        // On failure only the hide is reported; the text change is not.
        if (mCallback != null) mCallback.onTextEditHide();
        ToastUtil.toastShowOnce(mContext, "保存失败");
    }

    /**
     * Clears the field whether or not the dialog was showing, so a repeated call does nothing.
     */
    private void dismissDialogIfNeed() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    private void releaseTaoAudio() {
        if (mTaoAudioTTSHelper != null) {
            mTaoAudioTTSHelper.stopPlay();
            mTaoAudioTTSHelper.release();
        }
    }

    private String getAacFilePath() {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // Names the file after the last six digits of the millisecond clock; for example 987654321
        // gives tts_654321.aac in the TTS directory.
        return PathConfig.getTTSAacDir() + "tts_" + timeStamp.substring(timeStamp.length() - 6) + ".aac";
    }

    private void statTextEditConfirm(boolean needTts) {
        Map<String, String> params = new HashMap<>();

        //1:手动；2:语音合成
        int writingtype = needTts ? 2 : 1;
        params.put("writingtype", String.valueOf(writingtype));

        // Reports the confirm click with writingtype as its only parameter.
        UTHelper.statControlClick("writingconfirmbutton", params);
    }
}

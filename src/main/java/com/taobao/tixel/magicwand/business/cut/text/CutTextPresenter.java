/*
 * Runs the flow for editing a text segment: showConfirmDialog loads a segment into the edit view,
 * each keystroke is saved at once with an empty audio path, and confirmEdit decides the final
 * save. Confirmation can come from the done button, from the back key while the view is visible,
 * or from leaving scope. Because confirmEdit checks whether the view is hidden, only the first of
 * these acts. When the segment has an extra clip and the new text is not empty, speech is
 * synthesized under a loading dialog, and the result is saved in onEncodeFinished or dropped in
 * onError. The generators are built in onCreate, so onCreate must run before any confirmation that
 * synthesizes.
 */
package com.taobao.tixel.magicwand.business.cut.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.cut.textsegment.TextSegment;
import com.taobao.tixel.magicwand.business.edit.tts.TtsVoices;
import com.taobao.tixel.magicwand.business.edit.tts.generator.HuoShanTTSGenerator;
import com.taobao.tixel.magicwand.business.edit.tts.generator.TaoAudioTtsGenerator;
import com.taobao.tixel.magicwand.business.edit.tts.generator.TtsSynthesizer;
import com.taobao.tixel.magicwand.common.audio.aac.EncoderCallback;
import com.taobao.tixel.magicwand.common.dialog.state.StateDialogs;
import com.taobao.tixel.magicwand.common.taoaudio.config.AudioProcessingOptions;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import java.util.HashMap;
import java.util.Map;

public class CutTextPresenter extends BasePresenter2 implements CutTextEditView.EditViewListener, EncoderCallback {

    private final TextEditListener listener;
    private final CutTextEditView editView;

    private String originalText;
    private int mPos;

    private boolean hasExtraClip;

    private Dialog mDialog;

    private TtsSynthesizer ttsGenerator;
    private TtsSynthesizer huoShanGenerator;



    private String audioTimbre;

    public CutTextPresenter(Context context, TextEditListener listener) {
        super(context);
        this.listener = listener;
        editView = new CutTextEditView(context, this);
    }

    private void confirmEdit() {
        // Returns early once the view is hidden, so a second trigger after the first confirmation
        // does nothing.
        if (editView.isHidden()) {
            return;
        }
        editView.hide();
        if (listener == null) {
            return;
        }
        // The text is trimmed before the comparison, so "abc " against an original "abc" counts as
        // unchanged and only onClosed runs.
        String targetText = editView.getText().trim();

        if (TextUtils.equals(targetText, originalText)) {
            listener.onClosed();
            return;
        }

        // Without an extra clip no audio is made: the text is saved with an empty audio path and
        // writing type 1 is reported.
        if (!hasExtraClip) {
            listener.save(mPos, targetText, "", 0);
            listener.onClosed();
            reportWritingType(false);
            return;
        }
        // With an extra clip but empty text, synthesis is skipped; the text is saved with a null
        // audio path and type 2 is reported.
        if (TextUtils.isEmpty(targetText)) {
            listener.save(mPos, targetText, null, 0);
            listener.onClosed();
            reportWritingType(true);
            return;
        }

        // mContext must be an Activity here, or the cast throws.
        mDialog = StateDialogs.showLoadingWithMessage((Activity) mContext, R.string.audio_downloading, null);

        // The output path is built from both the text and the timbre.
        String filePath = TtsVoices.INSTANCE.buildAudioPath(targetText, audioTimbre);

        // Huoshan voices are synthesized by a dedicated generator
        if (TtsVoices.INSTANCE.isHuoshanTone(audioTimbre)) {
            String timbre = TtsVoices.INSTANCE.stripHuoshanPrefix(audioTimbre);
            huoShanGenerator.synthesize(timbre, targetText, filePath, this);
        } else {
            ttsGenerator.synthesize(audioTimbre, targetText, filePath, this);
        }
        reportWritingType(true);
    }

    /**
     * Clears the field in every case, so later calls do nothing more.
     */
    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    /**
     * Maps the flag to writingtype "2" when it is true and "1" when it is false, then sends it
     * with the exposure event.
     */
    private void reportWritingType(boolean isWriting){
        Map<String, String> properties = new HashMap<>();
        properties.put("writingtype", String.valueOf(isWriting ? 2 : 1));
        TrackUtils.sendHomeExposure("writingconfirmbutton", properties);
    }

    @Override
    public void onEncodeFinished(String audioPath, long durationUs) {
        dismissDialog();

        if (listener != null) {
            // Reads the field again and pairs that text with the synthesized file and its
            // duration.
            listener.save(mPos, editView.getText(), audioPath, durationUs);
            listener.onClosed();
        }
    }

    @Override
    public void onError(int error) {
        dismissDialog();
        // The view is already hidden; nothing is saved on failure, but onClosed is still called.
        ToastUtil.toastShowOnce(mContext, "保存失败");
        if (listener != null) {
            listener.onClosed();
        }
    }

    public void showConfirmDialog(int pos, TextSegment item) {
        mPos = pos;
        originalText = item.text;
        // Only segments that carry an extra clip id get synthesized audio on confirmation.
        hasExtraClip = !TextUtils.isEmpty(item.extraClipId);
        // A segment without a timbre falls back to a fixed default voice.
        audioTimbre = !TextUtils.isEmpty(item.audioTimbre) ? item.audioTimbre : "xiaoyun";
        editView.showWithText(item.text);
        if (listener != null) {
            listener.onShown();
        }
    }

    @Override
    public void onConfirm() {
        confirmEdit();
    }

    @Override
    public void onTextChanged(String text) {
        if (listener != null) {
            // Live edits are saved without audio; confirmEdit later decides whether audio is
            // attached.
            listener.save(mPos, text, "", 0);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        // Leaving scope confirms any open edit, so typed text is not left pending.
        confirmEdit();
    }

    @Override
    public View getView() {
        return editView;
    }

    @Override
    public boolean handleBack(int keyCode) {
        // Back while the editor is visible confirms the edit and consumes the key; otherwise the
        // base class handles it.
        if (editView.getVisibility() == View.VISIBLE) {
            confirmEdit();
            return true;
        }
        return super.handleBack(keyCode);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        this.ttsGenerator = new TaoAudioTtsGenerator();
        AudioProcessingOptions config = new AudioProcessingOptions();
        ((TaoAudioTtsGenerator) ttsGenerator).setConfig(config);

        this.huoShanGenerator = new HuoShanTTSGenerator();
    }

    @Override
    public void onDestroy() {
        // Closes a loading dialog that is still open when the presenter is destroyed.
        dismissDialog();
        super.onDestroy();
    }
}

/*
 * Presenter for the speech editor's bottom toolbar. It creates a SpeechEditorBottomView and passes
 * the view's delete, change-speed and denoise events on to the ViewListener given at construction.
 * Its setters pass enable, visibility and duration state down to that view. It also registers
 * itself as the track audio callback on the editor built by MarvelBox, so each audio frame reaches
 * onFrame. While denoise is on, onFrame runs the frame through a Denoiser that is created on first
 * use. The denoiseEnabled flag is the only state that the toolbar path and the audio path share.
 */
package com.taobao.tixel.magicwand.business.speecheditor.bottom;

import android.content.Context;
import android.view.View;

import com.alibaba.marvel.AudioCallback;
import com.taobao.tixel.magicwand.common.taoaudio.denoise.Denoiser;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;

/**
 * 录音编辑界面下面工具栏presenter
 */
public class SpeechEditorBottomPresenter extends BasePresenter2 implements AudioCallback, SpeechEditorBottomView.Listener {

    /**
     * Written by onDenoiseChanged and read by onFrame on every frame; it starts false, so audio
     * passes through untouched until the user turns denoise on.
     */
    private boolean denoiseEnabled;

    private Denoiser denoiser;

    private final SpeechEditorBottomView view;

    private final ViewListener viewListener;

    public SpeechEditorBottomPresenter(Context context, ViewListener listener) {
        super(context);
        this.viewListener = listener;
        this.view = new SpeechEditorBottomView(context, this);
        MarvelBox
            .factory
            .build(context)
            .editor.setTrackAudioCallback(this);
    }

    /**
     * The Denoiser is created only by the first frame that arrives with denoise on; every later
     * call reuses that same instance.
     */
    private void ensureDenoiser() {
        if (denoiser == null) {
            denoiser = new Denoiser();
        }
    }

    @Override
    public void onDeleteClick() {
        viewListener.onDeleteClick();
    }

    @Override
    public void onChangeSpeedClick() {
        viewListener.onChangeSpeedClick();
    }

    public void hideControls() {
        view.hideControls();
    }

    public void showControls() {
        view.showControls();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onDenoiseChanged(boolean newValue) {
        this.denoiseEnabled = newValue;
        this.viewListener.onDenoiseChanged(newValue);
        // The same exposure event is sent on every toggle, whether denoise was switched on or off.
        TrackUtils.sendPageExposureSimple("speaking", "noisereduction", null);
    }

    @Override
    public void onCreate() {
        // Delete starts disabled and stays so until the owner calls setDeleteBtnEnable(true).
        setDeleteBtnEnable(false);
    }

    @Override
    public short[] onFrame(short[] shorts, int channels, int sampleRate, String s, long l) {
        // With denoise off, the caller gets back the very array it passed in.
        if (!denoiseEnabled) {
            return shorts;
        }

        ensureDenoiser();

        // The frame is replaced by whatever array denoise returns; channels and sampleRate are not
        // passed to the Denoiser.
        return denoiser.denoise(shorts);
    }

    public void setChangeSpeedBtnEnable(boolean enable) {
        view.setChangeSpeedBtnEnable(enable);
    }

    public void setDeleteBtnEnable(boolean enable) {
        view.setDeleteBtnEnable(enable);
    }

    public void showDeleteDuration(long begin, long end) {
        view.showDeleteDuration(begin, end);
    }

    public interface ViewListener {
        void onDeleteClick();

        void onChangeSpeedClick();

        void onDenoiseChanged(boolean value);

    }

}

package com.taobao.taopai.container.edit.mediaeditor;

import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.taopai.container.record.RecorderModelCompat;

/**
 * The recording state of the record page: mode (video or photo), speed, state and limit. Reads
 * come from the recorder model; changes go through its compat, which applies them.
 */
public class RecordEditor implements IMediaEditor {

    public static final String RECORD_MODE_VIDEO = "record_mode_video";
    public static final String RECORD_MODE_PIC = "record_mode_pic";

    private final CompositorContext mCompositor;

    public RecordEditor(CompositorContext compositor) {
        this.mCompositor = compositor;
    }

    private RecorderModelCompat compat() {
        return (RecorderModelCompat) mCompositor.getComposotor();
    }

    private RecorderModel model() {
        return compat().getmRecorderModel();
    }

    public String getRecordMode() {
        return model().getRecordMode();
    }

    public void setRecordMode(String mode) {
        compat().responseRecordMode(mode);
    }

    public boolean isPicMode() {
        return RECORD_MODE_PIC.equals(getRecordMode());
    }

    public boolean isVideoMode() {
        return RECORD_MODE_VIDEO.equals(getRecordMode());
    }

    public int getRecordSpeed() {
        return model().getVideoSpeedLevel();
    }

    public void setRecordSpeed(int speed) {
        compat().responseSpeed(speed);
    }

    /** "record_cap_start", "record_cap_pause" or "record_cap_complate". */
    public String getRecordState() {
        return model().getRecordState();
    }

    /** Starts, pauses or completes the recording. */
    public void setRecordState(String state) {
        compat().responseRecordState(state);
    }

    public boolean isRecording() {
        return model().isRecording();
    }

    public void setMaxRecordTime(int millis) {
        compat().responseMaxTime(millis);
    }

    @Override
    public void commit() {
    }
}

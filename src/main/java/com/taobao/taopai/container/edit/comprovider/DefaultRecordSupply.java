package com.taobao.taopai.container.edit.comprovider;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.tixel.api.media.camera.CameraController;
import com.taobao.taopai.container.record.RecorderModelCompat;
import com.taobao.taopai.stage.Compositor;

import java.util.ArrayList;

/**
 * The supply of the record page: camera, clips, ratio and music go to the recorder model (through
 * its compat), track changes to the camera compositor.
 */
public class DefaultRecordSupply extends AbstractSupply {

    /** Content kinds the compositor is told about (see Composition0). */
    private static final int CONTENT_FILTER = 1;
    private static final int CONTENT_SKIN_BEAUTY = 2;
    private static final int CONTENT_FACE_SHAPER = 4;
    private static final int CONTENT_STICKER = 8;
    private static final int CONTENT_AUDIO = 16;
    private static final int CONTENT_ALL = -1;

    private final RecorderModelCompat modelCompat;
    private final Compositor compositor;
    private final Project project;

    public DefaultRecordSupply(RecorderModelCompat modelCompat, Compositor compositor, Project project) {
        this.modelCompat = modelCompat;
        this.compositor = compositor;
        this.project = project;
    }

    private RecorderModel model() {
        return modelCompat.getmRecorderModel();
    }

    private void notifyContent(int kind) {
        if (compositor != null) {
            compositor.getComposition().notifyContentChanged(project, kind);
        }
    }

    @Override
    public Object getComposotor() {
        return modelCompat;
    }

    @Override
    public ProviderCondition.Condition getCondition() {
        return ProviderCondition.Condition.RECORD;
    }

    @Override
    public void filterTrackChange() {
        notifyContent(CONTENT_FILTER);
    }

    @Override
    public void textTrackChange() {
        notifyContent(CONTENT_ALL);
    }

    @Override
    public void stickerTrackChange() {
        notifyContent(CONTENT_STICKER);
    }

    @Override
    public void beautyTrackChange() {
        notifyContent(CONTENT_SKIN_BEAUTY);
    }

    @Override
    public void beautyShapeTrackChange() {
        notifyContent(CONTENT_FACE_SHAPER);
    }

    @Override
    public void effectTrackChange() {
        notifyContent(CONTENT_ALL);
    }

    @Override
    public void audioTrackChange() {
        notifyContent(CONTENT_AUDIO);
    }

    @Override
    public void primaryAudioTrackChange() {
        notifyContent(CONTENT_AUDIO);
    }

    @Override
    public void dataOperationChange(Project project) {
        notifyContent(CONTENT_ALL);
    }

    /** Only the tracks meant for the recorder show while recording. */
    @Override
    public int maskCompare(int mask) {
        return (mask & ProjectCompat.SHARD_BIT_RECORDER_ONLY) != 0 ? 1 : 0;
    }

    @Override
    public boolean hasFrontFacingCamera() {
        CameraController camera = modelCompat.getmCameraClient();
        return camera != null && camera.hasFrontFacingCamera();
    }

    @Override
    public String getCameraState() {
        return model().getCameraState();
    }

    @Override
    public int getCameraFacing() {
        return model().getCameraLensFacing();
    }

    @Override
    public void setCameraFacing(int facing) {
        modelCompat.responseChangeCamera(facing);
    }

    @Override
    public void switchCamera() {
        modelCompat.responseSwitchCamera();
    }

    @Override
    public CameraController getCameraClient() {
        return modelCompat.getmCameraClient();
    }

    @Override
    public boolean isFlashLightEnable() {
        return model().isFlashlightEnable();
    }

    @Override
    public boolean isFlashOn() {
        return model().isFlashlightOn();
    }

    @Override
    public void setFlashOn(boolean on) {
        modelCompat.responseFlash(on);
    }

    @Override
    public boolean isAspectRatioModeLocked() {
        return model().isAspectRatioModeLocked();
    }

    @Override
    public void setVideoRatio(int ratio) {
        modelCompat.responseRatio(ratio);
        notifyVideoSizeChanged();
    }

    @Override
    public Integer getCurrentRatio() {
        return model().getVideoAspectRatioMode();
    }

    @Override
    public Integer getNextRatio() {
        return model().getNextRatioMode();
    }

    @Override
    public void setSupportRatios(ArrayList<Integer> ratios) {
        modelCompat.responseSupportRatio(ratios);
    }

    @Override
    public void addRecordClip(String path) {
        modelCompat.addClip(path);
    }

    @Override
    public int getRecordClipCount() {
        return model().getClipCount();
    }

    @Override
    public void deleteAllRecordClip() {
        modelCompat.responseDeleteAllClip();
    }

    @Override
    public void deleteLastRecordClip() {
        modelCompat.responseDeleteLastClip();
    }

    @Override
    public void setMusicPlayingInPreview(boolean playing) {
        modelCompat.responseMuteMusic(!playing);
    }

    @Override
    public void setRecordMusicSeekTo(int millis) {
        modelCompat.responseSeekPlayer(millis);
    }

    @Override
    public void muteMuiscPreview(Boolean mute) {
        modelCompat.responseMuteMusic(mute);
    }
}

/*
 * Serves the record page's calls by splitting them three ways. Reads come from the RecorderModel
 * the compat holds, changes go through the compat's response methods, and content changes go to
 * the compositor's composition together with the project given at construction. A ratio change
 * also fires the video-size callback so that the page lays its preview out again. Calls not
 * overridden here, the image and playback ones, keep the base supply's empty answers.
 */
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

    private final RecorderModelCompat modelCompat;
    /**
     * May be null, and then content notifications do nothing.
     */
    private final Compositor compositor;
    /**
     * The project named in every content notification; dataOperationChange ignores its own
     * argument and uses this one.
     */
    private final Project project;

    public DefaultRecordSupply(RecorderModelCompat modelCompat, Compositor compositor, Project project) {
        this.modelCompat = modelCompat;
        this.compositor = compositor;
        this.project = project;
    }

    private RecorderModel model() {
        // Fetched again on each call rather than cached, so reads follow whichever model the
        // compat holds at that moment.
        return modelCompat.getmRecorderModel();
    }

    @Override
    protected void notifyContent(int kind) {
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
    public void dataOperationChange(Project project) {
        // A change to the whole project notifies every content kind at once, since CONTENT_ALL is
        // -1 with all bits set.
        notifyContent(CONTENT_ALL);
    }

    /** Only the tracks meant for the recorder show while recording. */
    @Override
    public int maskCompare(int mask) {
        // Only the recorder-only bit counts: a mask holding it gives 1 whatever else is set, and a
        // mask without it gives 0.
        return (mask & ProjectCompat.SHARD_BIT_RECORDER_ONLY) != 0 ? 1 : 0;
    }

    @Override
    public boolean hasFrontFacingCamera() {
        CameraController camera = modelCompat.getmCameraClient();
        // The camera client can be null, and the answer is then false rather than an exception.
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
        // The ratio is applied first so that the page, once told in the next line, lays out with
        // the new size.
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
        // The flag is inverted here: playing true becomes mute false.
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

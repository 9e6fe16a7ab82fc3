package com.taobao.taopai.container.edit.comprovider;

import com.taobao.taopai.business.image.edit.ImageMergeCallback;
import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.api.media.camera.CameraController;

import java.util.ArrayList;

/**
 * What a {@link CompositorContext} hands the editors' calls to: the page's compositor, as the
 * record, video or image page has it. Each page's supply answers the calls that make sense for
 * it; the others do nothing and answer false, 0 or null.
 */
public abstract class AbstractSupply {

    /** The page's compositor object (the recorder model compat, the player wrap...). */
    public abstract Object getComposotor();

    public abstract ProviderCondition.Condition getCondition();

    // track changes

    /** Content kinds a track change names (see Composition0). */
    protected static final int CONTENT_FILTER = 1;
    protected static final int CONTENT_SKIN_BEAUTY = 2;
    protected static final int CONTENT_FACE_SHAPER = 4;
    protected static final int CONTENT_STICKER = 8;
    protected static final int CONTENT_AUDIO = 16;
    protected static final int CONTENT_ALL = -1;

    /** Tells the page's compositor that content of the kind changed; pages without one do nothing. */
    protected void notifyContent(int kind) {
    }

    public void filterTrackChange() {
        notifyContent(CONTENT_FILTER);
    }

    public void textTrackChange() {
        notifyContent(CONTENT_ALL);
    }

    public void stickerTrackChange() {
        notifyContent(CONTENT_STICKER);
    }

    public void beautyTrackChange() {
        notifyContent(CONTENT_SKIN_BEAUTY);
    }

    public void beautyShapeTrackChange() {
        notifyContent(CONTENT_FACE_SHAPER);
    }

    public void effectTrackChange() {
        notifyContent(CONTENT_ALL);
    }

    public void audioTrackChange() {
        notifyContent(CONTENT_AUDIO);
    }

    public void primaryAudioTrackChange() {
        notifyContent(CONTENT_AUDIO);
    }

    public void dataOperationChange(Project project) {
    }

    /**
     * @return 1 when a track with shard mask {@code mask} shows on this page, else 0
     */
    public int maskCompare(int mask) {
        return 0;
    }

    // playback

    public void play(boolean play) {
    }

    public void videoCut() {
    }

    // camera

    public boolean hasFrontFacingCamera() {
        return false;
    }

    public String getCameraState() {
        return null;
    }

    public int getCameraFacing() {
        return 0;
    }

    public void setCameraFacing(int facing) {
    }

    public void switchCamera() {
    }

    public CameraController getCameraClient() {
        return null;
    }

    public boolean isFlashLightEnable() {
        return false;
    }

    public boolean isFlashOn() {
        return false;
    }

    public void setFlashOn(boolean on) {
    }

    // aspect ratio

    public boolean isAspectRatioModeLocked() {
        return false;
    }

    public void setVideoRatio(int ratio) {
    }

    public Integer getCurrentRatio() {
        return null;
    }

    public Integer getNextRatio() {
        return null;
    }

    public void setSupportRatios(ArrayList<Integer> ratios) {
    }

    // record clips and music

    public void addRecordClip(String path) {
    }

    public int getRecordClipCount() {
        return 0;
    }

    public void deleteAllRecordClip() {
    }

    public void deleteLastRecordClip() {
    }

    public void setMusicPlayingInPreview(boolean playing) {
    }

    public void setRecordMusicSeekTo(int millis) {
    }

    public void muteMuiscPreview(Boolean mute) {
    }

    // images

    public int getImageSize() {
        return 0;
    }

    public int getCurrentImagePage() {
        return 0;
    }

    public String getCurrentImageState() {
        return null;
    }

    public String getImagePath(int index) {
        return null;
    }

    public void getMergeBitmap(int index, ImageMergeCallback callback) {
    }

    public void setImagePath(int index, String path) {
    }

    // set by the context

    private CompositorContext.VideoSizeChangedCallback videoSizeChangedCallback;

    final void setVideoSizeChangedCallback(CompositorContext.VideoSizeChangedCallback callback) {
        this.videoSizeChangedCallback = callback;
    }

    /** Tells the page that the video's size changed, for it to lay the preview out again. */
    protected final void notifyVideoSizeChanged() {
        if (videoSizeChangedCallback != null) {
            videoSizeChangedCallback.onVideoSizeChanged();
        }
    }
}

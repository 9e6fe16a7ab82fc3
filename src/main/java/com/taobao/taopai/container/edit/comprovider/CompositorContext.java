/*
 * Forwards every editor call to the supply the page set, so editors call one object whatever the
 * page is, and the supply alone decides what a call does. It also keeps the video-size callback
 * and passes it on to whichever supply is set, so the page may set the callback and the supply in
 * either order. Every forwarding method needs setSupply to have run first, since none of them
 * checks for a missing supply.
 */
package com.taobao.taopai.container.edit.comprovider;

import com.taobao.taopai.business.image.edit.ImageMergeCallback;
import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.api.media.camera.CameraController;

import java.util.ArrayList;

/**
 * The editors' view of the page's compositor. The page gives it its supply (record, video or
 * image) and every call goes on to that supply.
 */
public class CompositorContext {

    /** Told when the video's size changed. */
    public interface VideoSizeChangedCallback {
        void onVideoSizeChanged();
    }

    /**
     * Null until setSupply runs; a later setSupply replaces it, and later calls then reach only
     * the new supply.
     */
    private AbstractSupply supply;
    /**
     * Kept here so that a supply set after the callback still receives it.
     */
    private VideoSizeChangedCallback videoSizeChangedCallback;

    public void setSupply(AbstractSupply supply) {
        // The supply must not be null, because the next line calls it.
        this.supply = supply;
        // Passes the stored callback even when it is null, which clears any callback the new
        // supply held from an earlier context.
        supply.setVideoSizeChangedCallback(videoSizeChangedCallback);
    }

    public void setVideoSizeChangedCallback(VideoSizeChangedCallback callback) {
        this.videoSizeChangedCallback = callback;
        // The callback may come before any supply exists; it is then only stored and handed over
        // in setSupply.
        if (supply != null) {
            supply.setVideoSizeChangedCallback(callback);
        }
    }

    public void filterTrackChange() {
        supply.filterTrackChange();
    }

    public void textTrackChange() {
        supply.textTrackChange();
    }

    public void stickerTrackChange() {
        supply.stickerTrackChange();
    }

    public void beautyTrackChange() {
        supply.beautyTrackChange();
    }

    public void beautyShapeTrackChange() {
        supply.beautyShapeTrackChange();
    }

    public void effectTrackChange() {
        supply.effectTrackChange();
    }

    public void audioTrackChange() {
        supply.audioTrackChange();
    }

    public void primaryAudioTrackChange() {
        supply.primaryAudioTrackChange();
    }

    public void dataOperationChange(Project project) {
        supply.dataOperationChange(project);
    }

    public int maskCompare(int mask) {
        // The answer is 1 or 0 as the supply decides, and 0 for any supply without its own rule.
        // On the video page, a mask of binary 0110 with a player mask of binary 0010 shares one
        // bit and gives 1.
        return supply.maskCompare(mask);
    }

    public void play(boolean play) {
        // On the record page this does nothing, because the base supply's play is empty.
        supply.play(play);
    }

    public void videoCut() {
        supply.videoCut();
    }

    public boolean hasFrontFacingCamera() {
        return supply.hasFrontFacingCamera();
    }

    public String getCameraState() {
        return supply.getCameraState();
    }

    public int getCameraFacing() {
        return supply.getCameraFacing();
    }

    public void setCameraFacing(int facing) {
        supply.setCameraFacing(facing);
    }

    public void switchCamera() {
        supply.switchCamera();
    }

    public CameraController getCameraClient() {
        return supply.getCameraClient();
    }

    public boolean isFlashLightEnable() {
        return supply.isFlashLightEnable();
    }

    public boolean isFlashOn() {
        return supply.isFlashOn();
    }

    public void setFlashOn(boolean on) {
        supply.setFlashOn(on);
    }

    public boolean isAspectRatioModeLocked() {
        return supply.isAspectRatioModeLocked();
    }

    public void setVideoRatio(int ratio) {
        supply.setVideoRatio(ratio);
    }

    public Integer getCurrentRatio() {
        return supply.getCurrentRatio();
    }

    public Integer getNextRatio() {
        return supply.getNextRatio();
    }

    public void setSupportRatios(ArrayList<Integer> ratios) {
        supply.setSupportRatios(ratios);
    }

    public void addRecordClip(String path) {
        supply.addRecordClip(path);
    }

    public int getRecordClipCount() {
        return supply.getRecordClipCount();
    }

    public void deleteAllRecordClip() {
        supply.deleteAllRecordClip();
    }

    public void deleteLastRecordClip() {
        supply.deleteLastRecordClip();
    }

    public void setMusicPlayingInPreview(boolean playing) {
        supply.setMusicPlayingInPreview(playing);
    }

    public void setRecordMusicSeekTo(int millis) {
        supply.setRecordMusicSeekTo(millis);
    }

    public void muteMuiscPreview(Boolean mute) {
        supply.muteMuiscPreview(mute);
    }

    public int getImageSize() {
        return supply.getImageSize();
    }

    public int getCurrentImagePage() {
        return supply.getCurrentImagePage();
    }

    public String getCurrentImageState() {
        return supply.getCurrentImageState();
    }

    public String getImagePath(int index) {
        return supply.getImagePath(index);
    }

    public void getMergeBitmap(int index, ImageMergeCallback callback) {
        supply.getMergeBitmap(index, callback);
    }

    public void setImagePath(int index, String path) {
        supply.setImagePath(index, path);
    }

    public Object getComposotor() {
        // The record page gives its RecorderModelCompat and the video page its
        // CompositingPlayerWrap; RecordEditor casts this to RecorderModelCompat, so that editor
        // works only while a record supply is set.
        return supply.getComposotor();
    }

    public ProviderCondition.Condition getCondition() {
        return supply.getCondition();
    }
}

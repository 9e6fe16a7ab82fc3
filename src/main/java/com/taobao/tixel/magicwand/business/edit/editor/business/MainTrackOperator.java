/*
 * Keeps the MarvelBox editor's main track and the recorded clip list in step. addMediaClip adds to
 * the editor first and records a MainClipInfo only when a clip id comes back, timing it from the
 * track duration before and after the add. Deletion, speed and transition changes go through
 * DefaultTrackOperator and, on success, are reported to an optional IMainOperatorEvent listener.
 * Sound and slip-slider selection apply across all clips.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

import android.text.TextUtils;

import com.taobao.tixel.magicwand.business.edit.ResourceInfo;
import com.taobao.tixel.magicwand.business.edit.editor.view.ThumbContainer;
import com.taobao.tixel.magicwand.business.edit.model.data.DefaultClipInfo;
import com.taobao.tixel.magicwand.business.edit.model.data.DefaultTrackInfo;
import com.taobao.tixel.magicwand.business.edit.model.operation.DefaultTrackOperator;
import com.taobao.tixel.magicwand.business.edit.model.operation.IMainOperatorEvent;
import com.taobao.tixel.magicwand.business.edit.model.operation.IOperatorProvider;
import com.taobao.tixel.magicwand.business.edit.model.strategy.IStrategy;
import com.taobao.tixel.magicwand.business.edit.transfer.TransferData;
import com.taobao.tixel.magicwand.business.marvel.MarvelBox;
import com.taobao.tixel.util.VideoUtils;

import java.util.List;

public class MainTrackOperator extends DefaultTrackOperator {

    /**
     * May stay null; every notification checks it first.
     */
    private IMainOperatorEvent mListener;

    public MainTrackOperator(MarvelBox marvelBox,
                             DefaultTrackInfo trackInfo,
                             IStrategy strategy, IOperatorProvider provider) {
        super(marvelBox, trackInfo, strategy, provider);
    }

    public void setMainOperatorEventListener(IMainOperatorEvent listener) {
        mListener = listener;
    }

    // draft editor
    public void loadDraft(List<ResourceInfo> baseResourceInfo) {
        for (ResourceInfo resourceInfo : baseResourceInfo) {
            mData.addMediaPath(resourceInfo.mPath);
            // Images get a fixed 3,000,000 µs, the same length addMediaClip asks the editor for.
            long sourceTimeUs = VideoUtils.isVideo(resourceInfo.mPath) ? resourceInfo.mDurationUs : 3000000L;
            addResource(resourceInfo.mPath, sourceTimeUs);
        }
        // Frame generation is tried once for the whole draft rather than per resource.
        tryGenerateFrame();
    }

    @Override
    public boolean addClipData(DefaultClipInfo clipInfo) {
        // Appends with no checks and always reports success.
        mData.getClipList().add(clipInfo);
        return true;
    }

    /**
     * Null or empty input fails; otherwise it stops at the first failing path, leaving clips added
     * before it on the track.
     */
    public boolean addMediaClipList(List<String> filePathList) {

        if (filePathList == null || filePathList.isEmpty()) {
            return false;
        }

        for (String filePath : filePathList) {
            if (!addMediaClip(filePath)) {
                return false;
            }
        }

        return true;

    }

    private boolean addMediaClip(String filePath) {
        String clipId;
        // 原视频时间
        long preDuration = mProvider.getMainTrackDurationUs();
        if (VideoUtils.isVideo(filePath)) {

            clipId = mMarvelBox.meEditor.addMediaToMainTrack(filePath);
        } else {
            clipId = mMarvelBox.meEditor.addImageToMainTrack(filePath, 3000000L);
        }

        // An empty or null id means the editor did not add the clip, so nothing is recorded.
        if (TextUtils.isEmpty(clipId)) {
            return false;
        }

        long afterDuration = mMarvelBox.viewer.getDurationUs();
        MainClipInfo clipInfo = new MainClipInfo();
        clipInfo.setClipId(clipId);
        clipInfo.setStartTimeUs(preDuration);
        clipInfo.setEndTimeUs(afterDuration);
        clipInfo.setPath(filePath);
        clipInfo.setSourceTimeUs(afterDuration - preDuration);
        mData.addClipInfo(clipInfo);
        mData.addMediaPath(filePath);
        addResource(filePath,(afterDuration - preDuration));
        tryGenerateFrame();
        return true;
    }


    public String getFirstMediaPath() {
        if (!mData.getMediaPathList().isEmpty()) {
            return mData.getMediaPathList().get(0);
        }
        return null;
    }


    public boolean isSelectMainClip() {
        return getSelectClipInfo() != null;
    }

    @Override
    public int getThumbHeight() {
        return ThumbContainer.thumbHeight;
    }

    @Override
    public int deleteClip() {
        DefaultClipInfo selectClip = getSelectClipInfo();
        if (selectClip == null) {
            // no selected clip
            return -2;
        }

        // Example: a 5 s track with a 3.5 s selected clip would leave 1.5 s, under the 2,000,000
        // µs minimum, so the result is -3.
        if (mProvider.getMainTrackDurationUs() - selectClip.getDurationUs() < 2000000L) {
            // remaining main track would be too short
            return -3;
        }

        int errorCode;
        errorCode = super.deleteClip();

        // Clip times are reset before the listener hears of the deletion; any other code from the
        // parent is reported as -1.
        if (isSuccessCode(errorCode)) {

            resetClipListTimeInfo();

            if (mListener != null) {
                mListener.onDelete(selectClip);
            }
        } else {
            errorCode = -1;
        }
        return errorCode;
    }

    @Override
    public boolean changeSpeed(String clipId, float speed) {

        DefaultClipInfo clipInfo = findClipInfo(clipId);
        if (clipInfo == null) {
            return false;
        }
        // Taken before the parent changes the speed, so the listener gets the old duration.
        long oldDuration = clipInfo.getDurationUs();
        boolean succ = super.changeSpeed(clipId, speed);
        if (succ && mListener != null) {
            mListener.onChangeSpeed(clipInfo, oldDuration);
        }
        return succ;
    }

    public boolean changeSelectClipSpeed(float speed) {
        DefaultClipInfo selectClip = getSelectClipInfo();
        if (selectClip == null) {
            return false;
        }
        return changeSpeed(selectClip.getClipId(), speed);
    }

    /**
     * Stops at the first clip that fails; earlier clips keep the new speed.
     */
    public boolean changeAllClipSpeed(float speed) {
        for (DefaultClipInfo clipInfo : getAllClipInfo()) {
            if (!changeSpeed(clipInfo.getClipId(), speed)) {
                return false;
            }
        }
        return true;
    }

    public boolean isSoundOpen() {
        // True if any clip has volume above 0; false for an empty clip list.
        for (DefaultClipInfo clipInfo : getAllClipInfo()) {
            if (clipInfo.getVolume() > 0) {
                return true;
            }
        }
        return false;
    }

    public void setAllClipSound(boolean open) {
        for (DefaultClipInfo clipInfo : getAllClipInfo()) {
            // The editor takes a 0 to 1 gain, while the clip info stores 0 or 100.
            mMarvelBox.meEditor.setClipVolume(clipInfo.getClipId(), (open ? 1.0f : 0.0f));
            clipInfo.setVolume(open ? 100 : 0);
        }
    }


    @Override
    public int setTransition(TransferData transferData) {
        // Captured before the parent runs; the listener is told only when the code is 0.
        DefaultClipInfo clipInfo = getSelectClipInfo();
        int errorCode = super.setTransition(transferData);
        if (errorCode == 0 && mListener != null) {
            mListener.onAddTransform(clipInfo);
        }

        return errorCode;
    }

    public void setSlipSliderSelect(String clipId) {
        for (DefaultClipInfo clipInfo : getAllClipInfo()) {
            // Only the clip whose id equals clipId is selected and every other clip is cleared; a
            // null clipId clears all.
            clipInfo.setSlipSliderSelect(clipInfo.getClipId().equals(clipId));
        }
    }

}

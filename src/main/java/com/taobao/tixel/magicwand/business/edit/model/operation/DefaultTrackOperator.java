/*
 * Keeps a track's clip list in step with the editing engine: speed, split, transition, filter and
 * volume calls go to mMarvelBox.meEditor first, and the clips in mData are updated once it reports
 * success, with later clips retimed where a clip's length changed. Filter and volume results are
 * also recorded in TransactManager. Thumbnails are built separately: queued media paths are
 * decoded one at a time, each frame is stored in the ResourceInfo added earlier by addResource,
 * and the getClipThumbList overloads map a clip's source range onto those stored frames at the
 * rate set by setFps.
 */
package com.taobao.tixel.magicwand.business.edit.model.operation;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.business.edit.ResourceInfo;
import com.taobao.tixel.magicwand.business.edit.editor.business.ClipAction;
import com.taobao.tixel.magicwand.business.edit.editor.business.GenerateFrameHelper;
import com.taobao.tixel.magicwand.business.edit.editor.business.Thumb;
import com.taobao.tixel.magicwand.business.edit.editor.business.TransactManager;
import com.taobao.tixel.magicwand.business.edit.filter.FilterData;
import com.taobao.tixel.magicwand.business.edit.model.data.DefaultClipInfo;
import com.taobao.tixel.magicwand.business.edit.model.data.DefaultTrackInfo;
import com.taobao.tixel.magicwand.business.edit.model.strategy.IStrategy;
import com.taobao.tixel.magicwand.business.edit.transfer.TransferData;
import com.taobao.tixel.magicwand.business.marvel.MarvelBox;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply getThumbHeight; the clip list, resource list and frame-path queue all live in
 * mData, which the methods here read and mutate in place.
 */
public abstract class DefaultTrackOperator
    extends BaseTrackOperator<DefaultTrackInfo, DefaultClipInfo> {

    /**
     * Single listener for thumbnail progress; when null, frame callbacks are not forwarded.
     */
    private IDefaultTrackEventListener mEventListener;
    /**
     * True while a generateFrame run is in flight, so tryGenerateFrame never starts a second one;
     * it is cleared only in onGenerateEnd.
     */
    private boolean mIsGenerateFrameing = false;

    /**
     * Thumb sampling rate in frames per second; both thumbnail overloads divide by it, so at 1.0 a
     * frame spans 1000000 us and at 0.5 it spans 2000000 us.
     */
    private float mCurFps = 1.0f;

    public DefaultTrackOperator(MarvelBox marvelBox, DefaultTrackInfo defaultTrackInfo,
                                IStrategy strategy, IOperatorProvider provider) {
        super(marvelBox, defaultTrackInfo, strategy, provider);
    }

    public void setFps(float fps){
        mCurFps = fps;
    }

    public float getFps(){
        return mCurFps;
    }

    /**
     * Returns false without touching local data if the id is unknown or the engine rejects the
     * speed. The new timeline length keeps the source length fixed: a 4 s clip at speed 1 set to
     * speed 2 becomes 1 * 4 / 2 = 2 s.
     */
    public boolean changeSpeed(String id, float speed) {
        DefaultClipInfo defaultClipInfo = findClipInfo(id);
        if (defaultClipInfo == null) {
            return false;
        }
        int code = mMarvelBox.meEditor.setClipSpeed(id, speed);
        if (isSuccessCode(code)) {
            long newDurationUs = (long) (defaultClipInfo.getSpeed() *
                defaultClipInfo.getDurationUs() / speed);
            defaultClipInfo.setSpeed(speed);
            defaultClipInfo.setEndTimeUs(defaultClipInfo.getStartTimeUs() + newDurationUs);
            // Only this clip's end moved, so later clips must be repacked or they would overlap it
            // or leave a gap.
            resetClipListTimeInfo();
            return true;
        }
        return false;
    }

    /**
     * Volume is taken as a percentage and sent to the engine as a fraction, so 50 becomes 0.5;
     * TransactManager records the integer, not the fraction.
     */
    public boolean changeVolume(String id, int volume) {
        DefaultClipInfo defaultClipInfo = findClipInfo(id);
        if (defaultClipInfo == null) {
            return false;
        }
        int code = mMarvelBox.meEditor.setClipVolume(defaultClipInfo.getClipId(), volume * 1f / 100);
        if (isSuccessCode(code)) {
            TransactManager.getInstance().setValue(volume);
            return true;
        }
        return false;
    }

    /**
     * Returns 0 when no clip is selected.
     */
    public float getSelectClipSpeed() {
        DefaultClipInfo clip = getSelectClipInfo();
        if (clip == null) {
            return 0;
        }
        return clip.getSpeed();
    }

    /**
     * Source length the selected clip covers, timeline length times speed: a 2 s clip at speed 2
     * spans 4 s of source. Returns 0 with no selection.
     */
    public long getSelectClipOrgDurationUs() {
        DefaultClipInfo clip = getSelectClipInfo();
        if (clip == null) {
            return 0;
        }
        return (long) (clip.getDurationUs() * clip.getSpeed());
    }

    /**
     * Returns null when nothing is selected or the play time is too near an edge, the string fail
     * when the engine gives no new id, and otherwise the new clip's id.
     */
    @Override public String splitClip() {
        DefaultClipInfo selectClip = getSelectClipInfo();
        if (selectClip == null) {
            return null;
        }

        // 当播放到片段头尾时，分割不了
        long curPlayTime = mProvider.getCurPlayTimeUs();
        long leftDuration = selectClip.getEndTimeUs() - curPlayTime;
        long rightDuration = curPlayTime - selectClip.getStartTimeUs();
        // Both sides must be at least 100000 us; a play time 50000 us into the clip returns null
        // and leaves the engine untouched.
        if (leftDuration < 100000 || rightDuration < 100000) {//100ms
            return null;
        }
        // The engine splits first; the local list is rebuilt only after it has returned an id.
        String newClipId = mMarvelBox.meEditor.splitClip(selectClip.getClipId(), curPlayTime);
        if (TextUtils.isEmpty(newClipId)) {
            return "fail";
        }

        // The left half reuses the original id and ends at the play time.
        DefaultClipInfo leftClip = createClipInfo(selectClip.getClipId(), selectClip.getPath(),
            selectClip.getSourceTimeUs(), selectClip.getSourceStartTimeUs(),
            selectClip.getStartTimeUs(),
            curPlayTime,
            selectClip.getSpeed(),
            selectClip.getVolume());
        // The right half's source start skips the source used by the left half: source start 1 s
        // and a 3 s left half at speed 2 give 1 + 3 * 2 = 7 s.
        long rightSourceStartTimeUs = (long) (selectClip.getSourceStartTimeUs()
            + leftClip.getDurationUs() * selectClip.getSpeed());
        DefaultClipInfo rightClip = createClipInfo(newClipId, selectClip.getPath(),
            selectClip.getSourceTimeUs(), rightSourceStartTimeUs,
            curPlayTime,
            selectClip.getEndTimeUs(),
            selectClip.getSpeed(),
            selectClip.getVolume());
        // createClipInfo sets no selection, so only the right half is explicitly marked selected.
        rightClip.setSelected(true);
        // Both halves carry the original filter into their own data and into the engine extras.
        if (selectClip.getFilterData() != null) {
            updateClipFilter(leftClip, selectClip.getFilterData());
            updateClipFilter(rightClip, selectClip.getFilterData());
        }

        // The original is found by identity, removed, and the halves are passed to addClipData at
        // its index and the one after, so the rest of the order is kept.
        List<DefaultClipInfo> clipList = mData.getClipList();
        for (int i = 0; i < clipList.size(); i++) {
            if (clipList.get(i) == selectClip) {
                clipList.remove(selectClip);
                addClipData(i, leftClip);
                addClipData(i + 1, rightClip);
                break;
            }
        }

        return newClipId;
    }

    /**
     * Result codes: -2 no selected clip, -5 the clip cannot take this transition, -1 either engine
     * call failed, otherwise the success code of the duration call. Effect is set before duration,
     * and local state changes only when both succeed.
     */
    public int setTransition(TransferData transferData) {
        DefaultClipInfo clip = getSelectClipInfo();
        if (clip == null) {
            return -2;
        }

        if (!checkCanAddTransition(clip, transferData)) {
            return -5;
        }

        // Captured before setTransition overwrites the clip's transition, since the time shift
        // depends on both the old and new kinds.
        boolean isPreHaveTransfer = clip.hasOverlayTransition();
        long preTransferDurationUs = isPreHaveTransfer ? clip.getTransition().mDurationUs : 0;
        int code = mMarvelBox.meEditor.setTransitionEffect(clip.getClipId(),
            transferData.mMaterialPath,
            transferData.mMode);
        if (isSuccessCode(code)) {
            code = mMarvelBox.meEditor.setTransitionDurationUs(clip.getClipId(),
                transferData.mDurationUs);
            if (isSuccessCode(code)) {
                clip.setTransition(transferData);
                // Adding an overlay pulls this clip's end and every later clip back by the
                // transition length: with 500000 us, an end of 5 s becomes 4.5 s.
                if (!isPreHaveTransfer && clip.hasOverlayTransition()) {
                    changeClipTimeForOverlayTransition(clip, -transferData.mDurationUs);
                } else if (isPreHaveTransfer && !clip.hasOverlayTransition()) {
                    // restores the previous overlap when the overlay transition is replaced
                    changeClipTimeForOverlayTransition(clip, preTransferDurationUs);
                }
            }
        }

        return isSuccessCode(code) ? code : -1;
    }

    /**
     * Returns -2 with no selection and -1 when the engine fails; on success any overlay overlap is
     * given back to the timeline.
     */
    public int clearTransition() {
        DefaultClipInfo clip = getSelectClipInfo();
        if (clip == null) {
            return -2;
        }

        int code = mMarvelBox.meEditor.removeTransition(clip.getClipId());
        if (isSuccessCode(code)) {
            if (clip.hasOverlayTransition()) {
                // Must run before setTransition(null), which would lose the duration to restore.
                changeClipTimeForOverlayTransition(clip, clip.getTransition().mDurationUs);
            }
            clip.setTransition(null);
        }

        return isSuccessCode(code) ? code : -1;
    }

    /**
     * A transition needs a following clip and both clips strictly longer than it, so the last clip
     * or one not in the list yields false; a 1 s transition between clips of 3 s and 1 s is
     * refused.
     */
    private boolean checkCanAddTransition(DefaultClipInfo clip, TransferData transferData) {
        List<DefaultClipInfo> clipList = mData.getClipList();
        DefaultClipInfo nextInfo = null;
        for (int i = 0; i < clipList.size(); i++) {
            if (clipList.get(i) == clip && i < clipList.size() - 1) {
                nextInfo = clipList.get(i + 1);
                break;
            }
        }

        if (nextInfo == null) {
            return false;
        }

        return clip.getDurationUs() > transferData.mDurationUs && nextInfo.getDurationUs() > transferData.mDurationUs;
    }

    /**
     * Moves this clip's end by the signed amount and shifts each later clip by the same amount,
     * keeping their lengths; negative values tighten the timeline.
     */
    private void changeClipTimeForOverlayTransition(DefaultClipInfo clip, long changeDurationUs) {
        clip.setEndTimeUs(clip.getEndTimeUs() + changeDurationUs);
        int index = -1;
        for (int i = 0; i < mData.getClipList().size(); i++) {
            if (clip == mData.getClipList().get(i)) {
                index = i;
                break;
            }
        }
        // When the clip is not in the list only its own end has moved and no other clip shifts.
        if (index < 0 || index >= mData.getClipList().size()) {
            return;
        }
        for (int i = index + 1; i < mData.getClipList().size(); i++) {
            DefaultClipInfo nextClip = mData.getClipList().get(i);
            nextClip.setStartTimeUs(nextClip.getStartTimeUs() + changeDurationUs);
            nextClip.setEndTimeUs(nextClip.getEndTimeUs() + changeDurationUs);
        }
    }

    public boolean setClipFilter(FilterData filterData, boolean allClip) {
        // The apply-all flag is recorded before the attempt, whatever the result; the helpers set
        // it again on success.
        TransactManager.getInstance().setApplyAllClip(allClip);
        boolean result;
        if (allClip) {
            result = setAllClipFilter(filterData);
        } else {
            result = setSelectClipFilter(filterData);
        }
        return result;
    }

    private boolean setSelectClipFilter(FilterData filterData) {
        DefaultClipInfo clip = getSelectClipInfo();
        if (clip == null) {
            return false;
        }

        int code = mMarvelBox.meEditor
            .setLookupPath(clip.getClipId(), filterData.mMaterialPath);
        if (isSuccessCode(code)) {
            TransactManager.getInstance().setApplyAllClip(false);
            TransactManager.getInstance().setValue(filterData);
        }
        return isSuccessCode(code);
    }

    /**
     * Applies the lookup clip by clip and stops at the first failure, so earlier clips keep the
     * new lookup; an empty clip list counts as success and still records the filter.
     */
    private boolean setAllClipFilter(FilterData filterData) {
        List<DefaultClipInfo> allClipInfo = getAllClipInfo();
        boolean isSuccess = true;
        for (DefaultClipInfo clipInfo : allClipInfo) {
            isSuccess &= isSuccessCode(mMarvelBox.meEditor
                .setLookupPath(clipInfo.getClipId(), filterData.mMaterialPath));
            if (!isSuccess) {
                break;
            }
        }
        if (isSuccess) {
            TransactManager.getInstance().setApplyAllClip(true);
            TransactManager.getInstance().setValue(filterData);
        }
        return isSuccess;
    }

    public boolean removeClipFilter(boolean allClip) {
        boolean result;
        if (allClip) {
            result = removeAllClipFilter();
        } else {
            result = removeSelectClipFilter();
        }
        return result;
    }

    /**
     * Same stop-at-first-failure rule as setAllClipFilter, for removal; success records a null
     * value with the apply-all flag set.
     */
    private boolean removeAllClipFilter() {
        List<DefaultClipInfo> clipInfos = getAllClipInfo();
        boolean isSuccess = true;
        for (DefaultClipInfo clipInfo : clipInfos) {
            isSuccess &= isSuccessCode(mMarvelBox.meEditor.removeLookup(clipInfo.getClipId()));
            if (!isSuccess) {
                break;
            }
        }

        if (isSuccess) {
            TransactManager.getInstance().setApplyAllClip(true);
            TransactManager.getInstance().setValue(null);
        }

        return isSuccess;
    }

    /**
     * Returns false without calling the engine when nothing is selected or the selected clip has
     * no filter.
     */
    private boolean removeSelectClipFilter() {
        DefaultClipInfo clip = getSelectClipInfo();
        if (clip == null) {
            return false;
        }
        if (clip.getFilterData() == null) {
            return false;
        }

        int code = mMarvelBox.meEditor.removeLookup(clip.getClipId());
        if (isSuccessCode(code)) {
            TransactManager.getInstance().setApplyAllClip(false);
            TransactManager.getInstance().setValue(null);
        }

        return isSuccessCode(code);
    }

    /**
     * Stores the filter on the clip and mirrors it in two engine extras; a null filter writes an
     * empty name and id 0. A non-null filter must have mMaterialDetail set.
     */
    private void updateClipFilter(DefaultClipInfo clipInfo, FilterData filterData) {
        clipInfo.setFilterData(filterData);
        if (filterData != null) {
            mMarvelBox.meEditor.setClipExtra(clipInfo.getClipId(), "qinpai_filter_name", filterData.mMaterialDetail.getName());
            mMarvelBox.meEditor.setClipExtra(clipInfo.getClipId(), "qinpai_filter_id", String.valueOf(filterData.mMaterialDetail.getTid()));
        } else {
            mMarvelBox.meEditor.setClipExtra(clipInfo.getClipId(), "qinpai_filter_name", "");
            mMarvelBox.meEditor.setClipExtra(clipInfo.getClipId(), "qinpai_filter_id", "0");
        }
    }

    /**
     * Only an Integer value is applied; null or any other type leaves the clip's volume as it was.
     */
    private void updateClipVolume(DefaultClipInfo clipInfo, ClipAction action) {
        if (action.mValue == null) {
            return;
        }
        if (action.mValue instanceof Integer) {
            clipInfo.setVolume((int) action.mValue);
        }
    }

    /**
     * Keeps each clip's length and lays clips end to end from 0: lengths 2 s and 3 s become 0 to 2
     * s and 2 s to 5 s. Order matters because each start reads the previous clip's already updated
     * end.
     */
    protected void resetClipListTimeInfo() {
        for (int i = 0; i < mData.getClipList().size(); i++) {
            DefaultClipInfo clip = mData.getClipList().get(i);
            long durationUs = clip.getEndTimeUs() - clip.getStartTimeUs();
            if (i == 0) {
                clip.setStartTimeUs(0);
            } else {
                clip.setStartTimeUs(mData.getClipList().get(i - 1).getEndTimeUs());
            }
            clip.setEndTimeUs(clip.getStartTimeUs() + durationUs);
        }
    }

    /**
     * Builds a detached clip of this track's type; it is neither added to the list nor sent to the
     * engine.
     */
    private DefaultClipInfo createClipInfo(String id, String path,
                                           long sourceDurationUs, long sourceStartTimeUs,
                                           long startTimeUs, long endTimeUs,
                                           float speed, int volume) {
        DefaultClipInfo clipInfo = new DefaultClipInfo(getType());
        clipInfo.setClipId(id);
        clipInfo.setPath(path);
        clipInfo.setSourceTimeUs(sourceDurationUs);
        clipInfo.setStartTimeUs(startTimeUs);
        clipInfo.setEndTimeUs(endTimeUs);
        clipInfo.setSourceStartTimeUs(sourceStartTimeUs);
        clipInfo.setSpeed(speed);
        clipInfo.setVolume(volume);
        return clipInfo;
    }

    /**
     * Starts generation for the next queued path unless a run is active; a null poll from an empty
     * queue, or an empty path, starts nothing.
     */
    public void tryGenerateFrame() {
        if (mIsGenerateFrameing) {
            return;
        }
        String path;
        if (!TextUtils.isEmpty(path = mData.getMediaFramePathList().pollFirst())) {
            generateFrame(path);
        }
    }

    /**
     * The busy flag is set before the helper runs so a re-entrant tryGenerateFrame does nothing.
     * The length passed is the one registered by addResource, or 0 if the path was never added.
     */
    private void generateFrame(final String path) {
        mIsGenerateFrameing = true;
        GenerateFrameHelper.generateFrame(MagicWandApplication.getContext(), path,
            getThumbHeight(),
            getResourceTotalTimeUs(path), new GenerateFrameHelper.OnGenerateFrameCallback() {
                @Override
                public void onFrame(Bitmap bitmap, int index, long timeUs) {
                    // Each frame becomes a full-width thumb covering 0 to 100 percent.
                    Thumb thumb = new Thumb(bitmap, 0, 100);
                    addThumbToResource(path, thumb);
                    if (mEventListener != null) {
                        mEventListener.onFrameChanged(thumb);
                    }
                }

                @Override
                public void onGenerateEnd() {
                    // Cleared first so the chained tryGenerateFrame below can start the next path;
                    // once the box is destroyed there is no listener call and no further
                    // generation.
                    mIsGenerateFrameing = false;
                    if (mMarvelBox.isDestroy()) {
                        return;
                    }
                    if (mEventListener != null) {
                        mEventListener.onFrameComplete();
                    }
                    tryGenerateFrame();
                }
            });
    }

    protected abstract int getThumbHeight();

    /**
     * Register before the path is queued, otherwise generation gets length 0 and its frames are
     * dropped by addThumbToResource.
     */
    public void addResource(String path, long durationUs) {
        ResourceInfo info = new ResourceInfo();
        info.mPath = path;
        info.mDurationUs = durationUs;
        mData.addResourceInfo(info);
    }

    /**
     * First match by path wins; 0 when the path was never added.
     */
    private long getResourceTotalTimeUs(String path) {
        for (ResourceInfo info : mData.getResourceList()) {
            if (info.mPath.equals(path)) {
                return info.mDurationUs;
            }
        }
        return 0;
    }

    /**
     * Each decoded frame is appended 30 times, so list indices advance 30 per generated frame,
     * matching the 30 used for stepping in getClipThumbList; unknown paths are ignored.
     */
    private void addThumbToResource(String path, Thumb thumb) {
        ResourceInfo info = null;
        List<ResourceInfo> resourceInfos = mData.getResourceList();
        for (int i = 0; i < resourceInfos.size(); i++) {
            if (path.equals(resourceInfos.get(i).mPath)) {
                info = resourceInfos.get(i);
                break;
            }
        }

        if (info != null) {
            for (int i = 0; i < 30; i++) {
                info.mThumbList.add(thumb);
            }
        }
    }

    /**
     * Concatenates each clip's strip in list order, skipping clips that yield null or no thumbs.
     */
    public List<Thumb> getAllClipThumbList(int thumbHeight, int interval_us) {
        List<Thumb> thumbs = new ArrayList<>();
        for (int i = 0; i < mData.getClipList().size(); i++) {
            List<Thumb> clipThumbs = getClipThumbList(mData.getClipList().get(i), thumbHeight, interval_us);
            if (clipThumbs != null && !clipThumbs.isEmpty()) {
                thumbs.addAll(clipThumbs);
            }
        }
        return thumbs;
    }

    /**
     * Returns null if the resource is unknown or has no thumbs, or the main track length is not
     * positive; otherwise at least one thumb. Source times map to indices by proportion, so the
     * resource length must be non-zero.
     */
    public List<Thumb> getClipThumbList(DefaultClipInfo info, int thumbHeight, int interval_us) {
        List<ResourceInfo> resourceInfos = mData.getResourceList();
        ResourceInfo foundInfo = null;
        for (int i = 0; i < resourceInfos.size(); i++) {
            if (info.getPath().equals(resourceInfos.get(i).mPath)) {
                foundInfo = resourceInfos.get(i);
                break;
            }
        }
        if (foundInfo == null || foundInfo.mThumbList.isEmpty()){
            return null;
        }
        long duration = mProvider.getMainTrackDurationUs();
        if (duration <= 0) {
            return null;
        }
        int thumbNum = foundInfo.mThumbList.size();
        List<Thumb> thumbs = new ArrayList<>();
        // The clip's strip width is its share of the main track times thumbHeight: a quarter of
        // the track with thumbHeight 400 gets 100.
        long reserveTime_us = (long) (thumbHeight * ((float) info.getDurationUs() / duration));
        long maxSourceEndTimeUs = (long) (info.getSourceStartTimeUs() +
            info.getDurationUs() * info.getSpeed());
        // A 10 s resource with 300 entries maps a source start of 2 s to 2 * 300 / 10 = 60 and an
        // end of 6 s to 180; both are clamped to the last entry.
        int startIndex = (int) (info.getSourceStartTimeUs() * thumbNum / foundInfo.mDurationUs);
        int endIndex = (int) (maxSourceEndTimeUs * thumbNum / foundInfo.mDurationUs);
        if (startIndex >= thumbNum) {
            startIndex = thumbNum - 1;
        }
        if (endIndex >= thumbNum) {
            endIndex = thumbNum - 1;
        }
        // Index advance per emitted thumb, spreading the index range over the strip width in
        // interval_us slots.
        float step = (endIndex - startIndex) * (float) interval_us / (float) reserveTime_us;
        int frameTime = (int) (1000000 / mCurFps);
        // the first thumb may start partway into a frame
        long startDiff = info.getSourceStartTimeUs() % frameTime;
        // At fps 1 a source start of 2.5 s is 500000 us into a frame, so the first thumb starts at
        // 50 percent and uses only half a slot of width.
        if (startDiff > 0){
            Thumb startThumb = Thumb.copy(foundInfo.mThumbList.get(startIndex));
            startThumb.mStartPercent = (int) (startDiff * 100 / frameTime);
            startThumb.mEndPercent = 100;
            thumbs.add(startThumb);
            // Adding the float step to the int index truncates the sum each time.
            startIndex += step;

            reserveTime_us -= interval_us * (1 - startThumb.mStartPercent * 1f / 100);
        }

        // Runs at least once, so a clip always gets one thumb; the index is clamped to endIndex
        // and the last slot is cut short: width 250 with interval 100 yields 100, 100 and 50
        // percent.
        do {
            if (startIndex > endIndex) {
                startIndex = endIndex;
            }
            Thumb currThumb = Thumb.copy(foundInfo.mThumbList.get(startIndex));
            if (reserveTime_us < interval_us) {
                currThumb.mStartPercent = 0;
                currThumb.mEndPercent = (int) (reserveTime_us * 100 / interval_us);
            } else {
                currThumb.mStartPercent = 0;
                currThumb.mEndPercent = 100;
            }
            thumbs.add(currThumb);
            startIndex += step;
            reserveTime_us -= interval_us;
        } while (reserveTime_us > 0);

        return thumbs;
    }

    /**
     * Same as the other overload but without the main track length, stepping by frame rate instead
     * of strip width.
     */
    public List<Thumb> getAllClipThumbList() {
        List<Thumb> thumbs = new ArrayList<>();
        for (int i = 0; i < mData.getClipList().size(); i++) {
            List<Thumb> clipThumbs = getClipThumbList(mData.getClipList().get(i));
            if (clipThumbs != null && !clipThumbs.isEmpty()) {
                thumbs.addAll(clipThumbs);
            }
        }
        return thumbs;
    }

    /**
     * Returns null if the resource is unknown or empty, and an empty list when no index falls
     * inside the list.
     */
    public List<Thumb> getClipThumbList(DefaultClipInfo info) {
        List<ResourceInfo> resourceInfos = mData.getResourceList();
        ResourceInfo foundInfo = null;
        for (int i = 0; i < resourceInfos.size(); i++) {
            if (info.getPath().equals(resourceInfos.get(i).mPath)) {
                foundInfo = resourceInfos.get(i);
                break;
            }
        }
        if (foundInfo == null || foundInfo.mThumbList.isEmpty()){
            return null;
        }
        int thumbNum = foundInfo.mThumbList.size();
        List<Thumb> thumbs = new ArrayList<>();

        int startIndex = (int) (info.getSourceStartTimeUs() * thumbNum / foundInfo.mDurationUs);
        int endIndex;
        if (mCurFps >= 1){
            long maxSourceEndTimeUs = (long) (info.getSourceStartTimeUs() +
                info.getDurationUs() * info.getSpeed());
            endIndex = (int) (maxSourceEndTimeUs * thumbNum / foundInfo.mDurationUs);
        }else {
            // Below 1 fps the end comes from clip length at 30 entries per second: a 4 s clip
            // spans 4 * 30 = 120 entries past the start.
            endIndex = startIndex + (int)(info.getDurationUs() * 30f / 1000000f);
        }

        // At fps 1 and speed 1 the step is 30, one generated frame per thumb; speed 2 or fps 0.5
        // each double it to 60.
        float step = 30f * info.getSpeed() / mCurFps;
        float i = startIndex;
        // The loop includes endIndex but never reads past the list.
        for (; i < endIndex + 1 && i < foundInfo.mThumbList.size(); i += step) {
            Thumb thumb = Thumb.copy(foundInfo.mThumbList.get((int) i));
            thumb.mEndPercent = 100;
            thumbs.add(thumb);
        }

        if (thumbs.isEmpty()){
            return thumbs;
        }

        int frameTime = (int) (1000000 / mCurFps);
        // trim the first and last thumbs to the parts of a frame the clip covers
        long startDiff = info.getSourceStartTimeUs() % frameTime;
        // At fps 1 with source start 0.5 s and length 3 s, the first thumb starts at 50 percent
        // and (3000000 - 500000) mod 1000000 = 500000 ends the last at 50 percent; a zero
        // remainder leaves it at 100.
        if (startDiff > 0){
            thumbs.get(0).mStartPercent = (int)(startDiff * 100 / frameTime);
            startDiff = (info.getDurationUs() - (frameTime - startDiff)) % frameTime;
        }else {
            startDiff = info.getDurationUs() % frameTime;
        }
        if (startDiff > 0){
            Thumb thumb = thumbs.get(thumbs.size() - 1);
            thumb.mEndPercent = (int)(startDiff * 100 / frameTime);
        }
        return thumbs;
    }

    /**
     * Replaces any previous listener; null stops frame notifications.
     */
    public void setDefaultTrackEventListener(IDefaultTrackEventListener listener) {
        mEventListener = listener;
    }

    @Override public void updateClipData(DefaultClipInfo clipInfo, ClipAction action) {
        // 1: filter, 2: volume
        switch (action.mActionType) {
            // Expects mValue to be a FilterData or null; action types other than 1 and 2 are
            // ignored.
            case 1:
                updateClipFilter(clipInfo, action.mValue == null ? null
                    : (FilterData) action.mValue);
                break;
            case 2:
                updateClipVolume(clipInfo, action);
                break;
        }
    }
}

/*
 * Keeps the editor's timeline model in three lists: the main clips in play order with offset,
 * duration, source start and speed; the child-track presenters; and the source resources, each
 * holding the thumbnails generated for it. Edit methods call the MarvelBox editor first and update
 * the local model only after that call, and after a split, a speed change or a removal they
 * rebuild offsets so each clip starts where the previous one ends. Thumbnails come from
 * generateFrame and are stored with addResource followed by addThumbToResource. getClipThumbList
 * cuts them per clip, and getAllClipThumbList trims them around overlay transitions. The
 * child-track helpers select one presenter, clear the others, and pass that selection on to the
 * editor.
 */
package com.taobao.tixel.magicwand.business.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.marvel.java.OnFrameCallback;
import com.alibaba.marvel.toolbox.FrameParam;
import com.alibaba.marvel.toolbox.ToolBox;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.taobao.tixel.magicwand.business.edit.editor.Thumb;
import com.taobao.tixel.magicwand.business.edit.editor.ThumbView;
import com.taobao.tixel.magicwand.business.edit.music.MusicTrackInfo;
import com.taobao.tixel.magicwand.business.edit.music.MusicTrackManager;
import com.taobao.tixel.magicwand.business.edit.track.BaseTrack;
import com.taobao.tixel.magicwand.business.edit.track.FilterTrackInfo;
import com.taobao.tixel.magicwand.business.edit.track.FilterTrackManager;
import com.taobao.tixel.magicwand.business.edit.track.StickerTrackInfo;
import com.taobao.tixel.magicwand.business.edit.track.StickerTrackManager;
import com.taobao.tixel.magicwand.business.edit.track.WordTrackInfo;
import com.taobao.tixel.magicwand.business.edit.track.WordTrackManager;
import com.taobao.tixel.magicwand.business.edit.track.childtrack.ChildTrackPresenter;
import com.taobao.tixel.magicwand.business.edit.transfer.TransferData;
import com.taobao.tixel.magicwand.business.marvel.MarvelBox;
import com.taobao.tixel.util.VideoUtils;
import com.taobao.tixel.util.thread.ThreadManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class TrackManager {

    /**
     * 视频轨道信息列表
     */
    public List<ClipInfo> mClipInfoList = new ArrayList<>();
    /**
     * 当前轨道时间戳 us
     */
    public long mCurPlayTimeUs;

    /**
     * Presenters kept in insertion order; deleting one removes its editor clip, calls removeSelf
     * and drops it from this list, in that order.
     */
    public List<ChildTrackPresenter> mChildTrackList = new ArrayList<>();

    public MarvelBox mMarvelBox;

    public FilterTrackManager mFilterTrackManager;

    public MusicTrackManager mMusicTrackManager;

    public StickerTrackManager mStickerTrackManager;

    public WordTrackManager mWordTrackManager;

    /**
     * Set to true by resetChildClipListInfo when a child track is dropped or shortened; only the
     * setter clears it.
     */
    public boolean mIsNeedRefreshChildTrack;//子轨道是否需要重绘

    /**
     * Each entry's id is the String form of its path's hashCode, and lookups stop at the first
     * match, so re-adding a path leaves the earlier entry in use.
     */
    public List<ResourceInfo> mResourceList = new ArrayList<>();

    /**
     * One MarvelBox is shared by this manager and the four per-type track managers built here.
     */
    public TrackManager(MarvelBox marvelBox) {
        mMarvelBox = marvelBox;
        mFilterTrackManager = new FilterTrackManager(marvelBox);
        mMusicTrackManager = new MusicTrackManager(marvelBox);
        mStickerTrackManager = new StickerTrackManager(marvelBox);
        mWordTrackManager = new WordTrackManager(marvelBox);
    }

    /**
     * 获取当前轨道播放时间戳
     * @return
     */
    public long getCurPlayTimeUs() {
        return mCurPlayTimeUs;
    }

    /**
     * 设置轨道时间戳
     * @param timeUs
     */
    public void setCurPlayTimeUs(long timeUs) {
        mCurPlayTimeUs = timeUs;
    }

    /**
     * 获取所有clip
     * @return
     */
    public List<ClipInfo> getClipInfoList() {
        return mClipInfoList;
    }

    /**
     * 新增clip信息
     * @param clipId
     * @param timeOffsetUs
     * @param durationUs
     * @return
     */
    public long addClipInfo(String clipId, long timeOffsetUs, long durationUs, String resId) {
        // The new clip starts at source time 0 with speed 1.0 and is appended without recomputing
        // offsets, so the caller's offset is kept; the given duration is returned as is.
        ClipInfo info = createClipInfo(clipId, resId, 0, timeOffsetUs, durationUs, 1.0f);
        mClipInfoList.add(info);
        return durationUs;
    }

    /**
     * Appended as given; offsets are not recomputed.
     */
    public void addClipInfo(ClipInfo clipInfo) {
        mClipInfoList.add(clipInfo);
    }

    /**
     * 拆分选中的clip
     * @return
     */
    public ClipInfo splitClip(long splitTimeUs) {
        // Only the selected clip is split; with no selection nothing changes and null is returned.
        ClipInfo selectClipInfo = getSelectClipInfo();
        if (selectClipInfo == null) {
            return null;
        }
        List<ClipInfo> temList = new ArrayList<>();
        // The editor splits first and returns the new right-hand clip id; an empty or null id
        // means failure and the local list stays untouched.
        String newClip = mMarvelBox.meEditor.splitClip(selectClipInfo.getClipId(), splitTimeUs);
        if (!TextUtils.isEmpty(newClip)) {
            // Left half keeps the old id, source start and speed, with duration = split time −
            // offset. Example: offset 2s, duration 6s, speed 2, split at 5s gives left 3s; the
            // right source start is old start + 3s × 2 = +6s, offset 5s, duration 2 + 6 − 5 = 3s.
            ClipInfo leftClipInfo = createClipInfo(selectClipInfo.getClipId(), selectClipInfo.getResId(),
                    selectClipInfo.getSourceStartTimeUs(),
                    selectClipInfo.getTimeOffsetUs(),
                    splitTimeUs - selectClipInfo.getTimeOffsetUs(), selectClipInfo.getCurSpeed());
            temList.add(leftClipInfo);
            long sourceStartTime = selectClipInfo.getSourceStartTimeUs() + (long) (leftClipInfo.getDurationUs() * selectClipInfo.getCurSpeed());
            ClipInfo rightClipInfo = createClipInfo(newClip,
                    selectClipInfo.getResId(),
                    sourceStartTime,
                    splitTimeUs,
                    selectClipInfo.getTimeOffsetUs() + selectClipInfo.getDurationUs() - splitTimeUs, selectClipInfo.getCurSpeed());
            // The original selected clip is removed below, so selection moves to the right half.
            rightClipInfo.setSelected(true);
            temList.add(rightClipInfo);
            // Both halves go in at the original's position (found by identity), which pushes the
            // original one step later; it is then removed and the order is kept.
            for (int i = 0; i < mClipInfoList.size(); i++) {
                if (mClipInfoList.get(i) == selectClipInfo) {
                    mClipInfoList.addAll(i, temList);
                    break;
                }
            }
            mClipInfoList.remove(selectClipInfo);
            // The halves carry their own offsets, but rebuilding keeps the whole list contiguous.
            resetClipListTimeInfo();
            return leftClipInfo;
        } else {
            return null;
        }
    }

    /**
     * 获取选中的clip
     * @return
     */
    public ClipInfo getSelectClipInfo() {
        // Returns the first selected clip in list order, or null.
        for (ClipInfo clipInfo : mClipInfoList) {
            if (clipInfo.isSelected()) {
                return clipInfo;
            }
        }
        return null;
    }

    public ClipInfo findClipInfo(String clipId) {
        for (ClipInfo clipInfo : mClipInfoList) {
            // Matches by clip id; null when none matches.
            if (clipInfo.getClipId().equals(clipId)) {
                return clipInfo;
            }
        }
        return null;
    }

    /**
     * 取消选中clip
     */
    public void unSelectClip() {
        for (ClipInfo clipInfo : mClipInfoList) {
            clipInfo.setSelected(false);
        }
    }


    /**
     * 删除clip
     */
    public void removeClipInfo(ClipInfo clipInfo) {
        // Offsets are rebuilt, then child tracks are checked against the viewer's duration.
        mClipInfoList.remove(clipInfo);
        resetClipListTimeInfo();
        resetChildClipListInfo();
    }

    /**
     * 是否有选中的clip
     * @return
     */
    public boolean isSelectClip() {
        return getSelectClipInfo() != null;
    }

    /**
     * 获取选中的clipId
     * @return
     */
    public String getSelectClipId() {
        ClipInfo selectClipInfo = getSelectClipInfo();
        if (selectClipInfo != null) {
           return selectClipInfo.getClipId();
        } else {
            return null;
        }
    }

    /**
     * 选中clip
     * @param clipId
     */
    public void selectClipInfo(String clipId) {
        for (ClipInfo clipInfo : mClipInfoList) {
            // Each clip's flag is set from the id comparison, so an unknown id clears all
            // selection.
            clipInfo.setSelected(clipInfo.getClipId().equals(clipId));
        }
    }

    /**
     * 获取最后一项数据id
     * @return
     */
    public String getLastClipId() {
        if (mClipInfoList.isEmpty()) {
            return null;
        }
        return mClipInfoList.get(mClipInfoList.size() - 1).getClipId();
    }

    /**
     * 创建clip信息
     * @param ClipId
     * @param timeOffsetUs
     * @param resId
     * @return
     */
    public ClipInfo createClipInfo(final String ClipId, final String resId, final long sourceStartTimeUs, final long timeOffsetUs, final long clipDurationUs, final float speed) {
        // Only these fields are set; name is "name_" plus the id, and other ClipInfo fields keep
        // their defaults.
        ClipInfo clipInfo = new ClipInfo();
        clipInfo.setClipId(ClipId);
        clipInfo.setResId(resId);
        clipInfo.setTimeOffsetUs(timeOffsetUs);
        clipInfo.setDurationUs(clipDurationUs);
        clipInfo.setSourceStartTimeUs(sourceStartTimeUs);
        clipInfo.setClipName("name_" + ClipId);
        clipInfo.setCurSpeed(speed);
        return clipInfo;
    }

    /**
     * Sticker, music, word and filter tracks all start at the current play time.
     */
    public StickerTrackInfo addSticker(String clipId, String filePath) {
        return mStickerTrackManager.addSticker(clipId, filePath, mCurPlayTimeUs);
    }

    public MusicTrackInfo addMusic(String clipId, String filePath, long durationUs) {
        return mMusicTrackManager.addMusic(clipId, filePath, mCurPlayTimeUs, durationUs);
    }

    public WordTrackInfo addWord(Context context) {
        return mWordTrackManager.addWord(context, mCurPlayTimeUs);
    }

    public FilterTrackInfo addLookup(String clipId, String param) {
        return mFilterTrackManager.addLookup(clipId, param, mCurPlayTimeUs);
    }


    /**
     * 生成帧缩略图回调接口
     */
    public interface OnGenerateFrameCallback {
        /**
         * Each call gives one thumbnail bitmap, its index and how long it is shown, in
         * microseconds.
         */
        void onFrame(Bitmap frame, int index, long timestamp);
        /**
         * Called once after the frames, on ThreadManager queue 2 like onFrame.
         */
        void onGenerateEnd();
    }

    public void generateFrame(Context context, String path, OnGenerateFrameCallback frameCallback) {
        // At 1 fps a video yields one thumbnail per second; size comes from the ThumbView
        // constants.
        FrameParam frameParam = createDefaultFrameParam(path, 1);
        // Total duration registered with addResource; 0 if the path was never added.
        final long resourceTime = findResourceTime(path);
        if (VideoUtils.isVideo(path)) {
            ToolBox.generateVideoFrame(frameParam, new OnFrameCallback() {
                @Override
                public boolean onFrame(ByteBuffer byteBuffer, long timestamp, int index) {
                    // The buffer must hold width × height × 4 bytes to fill an ARGB_8888 bitmap of
                    // the frame size.
                    Bitmap bitmap = Bitmap.createBitmap(frameParam.imgWidth, frameParam.imgHeight, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(byteBuffer);
                    ThreadManager.post(2, () -> {
                        // Frames before the last whole second last one second; the last one gets
                        // the remainder. Example: resourceTime 3,400,000 gives 3 whole seconds, so
                        // indices 0–2 get 1,000,000 and index 3 gets 3,400,000 − 3,000,000 =
                        // 400,000.
                        long time = index < resourceTime / 1000 / 1000 ? 1000000 : resourceTime - index * 1000 * 1000;
                        frameCallback.onFrame(bitmap, index, time);
                    });
                    return false;
                }

                @Override
                public void onEnd() {
                    ThreadManager.post(2, () -> frameCallback.onGenerateEnd());
                }
            });
        } else {
            // Non-video paths are treated as still images and loaded by Glide on queue 1.
            ThreadManager.post(1, () -> {
                try {
                    RequestOptions options = RequestOptions.overrideOf(frameParam.imgWidth, frameParam.imgHeight);
                    RequestBuilder<Bitmap> bitmap = Glide.with(context).asBitmap().load(path);
                    // get() blocks until Glide finishes, so this runs inside the task posted to
                    // thread 1. On a null bitmap, neither onFrame nor onGenerateEnd is called. A
                    // failed load still ends with onGenerateEnd.
                    Bitmap bt = bitmap.apply(options).submit().get();
                    if (bt == null) {
                        return;
                    }
                    ThreadManager.post(2, () -> {
                        // A still image stands for three seconds at the frame rate: at fps 1 the
                        // loop emits indices 3, 2, 1, each shown for one second, then ends.
                        int length = (int) (3 * frameParam.fps);
                        while (length > 0) {
                            frameCallback.onFrame(bt, length, 1000000);
                            length--;
                        }
                        frameCallback.onGenerateEnd();
                    });
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    ThreadManager.post(2, () -> frameCallback.onGenerateEnd());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    ThreadManager.post(2, () -> frameCallback.onGenerateEnd());
                }
            });
        }
    }

    /**
     * 向资源添加缩略图
     * @param fileName
     * @param thumb
     */
    public void addThumbToResource(String fileName, Thumb thumb) {
        // Matches the resource by path hash; with no registered resource the thumb is dropped, so
        // addResource must come first.
        String resId = String.valueOf(fileName.hashCode());
        ResourceInfo resourceInfo = null;
        for (int i = 0; i < mResourceList.size(); i++) {
            if (resId.equals(mResourceList.get(i).mResId)) {
                resourceInfo = mResourceList.get(i);
                break;
            }
        }
        if (resourceInfo != null) {
            resourceInfo.mThumbList.add(thumb);
        }
    }

    /**
     * 添加资源
     * @param fileName
     * @param timeUs
     */
    public void addResource(String fileName, long timeUs) {
        // No duplicate check; a second add for the same path is never found by lookups.
        ResourceInfo resourceInfo = new ResourceInfo();
        resourceInfo.mResId = String.valueOf(fileName.hashCode());
        resourceInfo.mPath = fileName;
        resourceInfo.totalTimeUs = timeUs;
        mResourceList.add(resourceInfo);
    }

    /**
     * Returns 0 when the path is not registered.
     */
    public final long findResourceTime(String path) {
        String resId = String.valueOf(path.hashCode());
        for (ResourceInfo info : mResourceList) {
            if (info.mResId.equals(resId)) {
                return info.totalTimeUs;
            }
        }
        return 0;
    }

    /**
     * 获取所有clip的缩略图
     * @return
     */
    public List<Thumb> getAllClipThumbList() {
        // Overlay transitions take 500,000 µs (0.5s) from the tail of a clip and the head of the
        // next clip's thumbnails.
        List<Thumb> result = new ArrayList<>();
        boolean isPrevHasTransition = false;//前一个clip 是否有转场动画
        for (int i = 0; i < mClipInfoList.size(); i++) {
            ClipInfo clipInfo = mClipInfoList.get(i);
            List<Thumb> thumbs = getClipThumbList(clipInfo);
            if (thumbs == null || thumbs.isEmpty()) {
                // Clips without thumbnails are skipped before the flag is read, so a pending
                // transition trim carries on to the next clip that has thumbnails.
                continue;
            }
            if (isPrevHasTransition) {
                // Head trim. Example: a first thumb spanning 0–1,000,000 starts at 500,000. A
                // first thumb spanning only 300,000 is collapsed to 0–0, and the second thumb
                // starts at 200,000 to cover the rest.
                Thumb firstThumb = thumbs.get(0);
                long firstThumbTime = firstThumb.mEndTimeUs - firstThumb.mStartTimeUs;
                if (firstThumbTime >= 500000) {
                    firstThumb.mStartTimeUs += 500000;
                } else {
                    if (thumbs.size() > 1) {
                        Thumb secondThumb = thumbs.get(1);
                        secondThumb.mStartTimeUs = 500000 - firstThumbTime;
                    }
                    firstThumb.mStartTimeUs = 0;
                    firstThumb.mEndTimeUs = 0;
                }
                isPrevHasTransition = false;
            }
            if (clipInfo.hasOverlayTransition()) {
                // Tail trim. An end of 800,000 becomes 300,000. An end of 200,000 collapses the
                // last thumb to 0–0, and the one before it ends at 700,000.
                Thumb lastThumb = thumbs.get(thumbs.size() - 1);
                if (lastThumb.mEndTimeUs >= 500000) {
                    lastThumb.mEndTimeUs = lastThumb.mEndTimeUs - 500000;
                } else {
                    if (thumbs.size() > 1) {
                        Thumb lastPrevThumb = thumbs.get(thumbs.size() - 2);
                        lastPrevThumb.mEndTimeUs = lastThumb.mEndTimeUs + 500000;
                    }
                    lastThumb.mStartTimeUs = 0;
                    lastThumb.mEndTimeUs = 0;
                }
                // Tells the next clip with thumbnails to trim its head.
                isPrevHasTransition = true;
            }
            result.addAll(thumbs);
        }
        return result;
    }

    public final List<Thumb> getClipThumbList(ClipInfo clipInfo) {
        ResourceInfo resourceInfo = null;
        for (int i = 0; i < mResourceList.size(); i++) {
            // The resource is matched by the clip's resId against each resource's hash id.
            if (clipInfo.getResId().equals(mResourceList.get(i).mResId)) {
                resourceInfo = mResourceList.get(i);
                break;
            }
        }
        // Null when no resource matches or it has no thumbs; an empty list can still be returned
        // below.
        if (resourceInfo == null || resourceInfo.mThumbList.isEmpty()) {
            return null;
        }

        int thumbSize = resourceInfo.mThumbList.size();
        // Thumbs are taken to be spread evenly over totalTimeUs, which must be nonzero for this
        // long division. Example: 10 thumbs over 10,000,000 µs with source start 2,500,000 give
        // index 2.
        int startThumbIndex = (int) (clipInfo.getSourceStartTimeUs() * thumbSize / resourceInfo.totalTimeUs);
        //有转场动画时截取缩略图多加一个
        int endThumbIndex = (int) ((clipInfo.getSourceStartTimeUs() + (
                clipInfo.hasOverlayTransition()
                        ? clipInfo.getDurationUs() + clipInfo.getTransition().mDurationUs
                        : clipInfo.getDurationUs()) * clipInfo.getCurSpeed()) * thumbSize / resourceInfo.totalTimeUs);
        List<Thumb> thumbList = new ArrayList<>();
        // The end index counts source time, so duration (plus transition length when present) is
        // scaled by speed. Example: start 2.5s, 3s at speed 1 gives end index 5, so thumbs 2–5 are
        // taken; at speed 2 the float step skips every other thumb.
        for (float i = startThumbIndex; i < endThumbIndex + 1 && i < resourceInfo.mThumbList.size(); i += clipInfo.getCurSpeed()) {
            Thumb thumb = Thumb.copy(resourceInfo.mThumbList.get((int) i));
            // Each thumb is shown as a full second until the first and last thumbs are adjusted
            // below.
            thumb.mEndTimeUs = 1000000;
            thumbList.add(thumb);
        }
        if (thumbList.isEmpty()) {
            return thumbList;
        }
        //修正首帧和尾帧
        long firstThumbOffsetUs = clipInfo.getSourceStartTimeUs() % 1000000;
        long lastThumbDurationUs;
        if (firstThumbOffsetUs > 0) {
            Thumb firstThumb = thumbList.get(0);
            firstThumb.mStartTimeUs = firstThumbOffsetUs;
            lastThumbDurationUs = clipInfo.getDurationUs() - (1000000 - firstThumbOffsetUs);
        } else {
            lastThumbDurationUs = clipInfo.getDurationUs();
        }
        // With a whole-second remainder this becomes 0, so the last thumb ends at 0.
        lastThumbDurationUs = lastThumbDurationUs % 1000000;
        Thumb lastThumb = thumbList.get(thumbList.size() - 1);
        lastThumb.mEndTimeUs = lastThumbDurationUs;
        return thumbList;
    }

    public void addChildTrack(ChildTrackPresenter presenter) {
        mChildTrackList.add(presenter);
    }

    public boolean deleteSelectChildTrack() {
        // Only the first selected presenter is deleted; returns false when none is selected.
        for (int i = 0; i < mChildTrackList.size(); i++) {
            if (mChildTrackList.get(i).isSelected()) {
                mMarvelBox.editor.removeClip(mChildTrackList.get(i).getClipId());
                mChildTrackList.get(i).removeSelf();
                mChildTrackList.remove(i);
                return true;
            }
        }
        return false;
    }

    public void selectChildTrackAndUnSelectOther(ChildTrackPresenter presenter) {
        if (presenter != null) {
            // Compared by identity; a null presenter changes nothing, including the editor
            // selection.
            for (ChildTrackPresenter otherPresenter : mChildTrackList) {
                otherPresenter.setSelected(otherPresenter == presenter);
            }
            mMarvelBox.editor.selectClip(presenter.getClipId());
        }
    }

    public String showChildTrack(int trackType) {
        String showClipId = null;
        for (ChildTrackPresenter presenter : mChildTrackList) {
            // Only tracks of the given type stay visible. All are deselected, then the first track
            // of that type is selected, and its id is returned, or null if there is none.
            presenter.getView().setVisibility(presenter.getTrackType() == trackType ? View.VISIBLE : View.GONE);
            presenter.setSelected(false);
            if (presenter.getTrackType() == trackType && TextUtils.isEmpty(showClipId)) {
                presenter.setSelected(true);
                showClipId = presenter.getClipId();
                mMarvelBox.editor.selectClip(showClipId);
            }
        }
        return showClipId;
    }

    public void selectChildTrack(String clipId) {
        for (ChildTrackPresenter presenter : mChildTrackList) {
            if (presenter.getClipId().equals(clipId)) {
                // Showing the type first auto-selects its first track, so the next call must run
                // afterwards to leave the requested clip selected.
                showChildTrack(presenter.getTrackType());
                selectChildTrackAndUnSelectOther(presenter);
                break;
            }
        }
    }

    public ChildTrackPresenter getSelectChildTrackPresenter() {
        for (ChildTrackPresenter presenter : mChildTrackList) {
            if (presenter.isSelected()) {
                return presenter;
            }
        }
        return null;
    }

    public ChildTrackPresenter getChildTrackPresenter(String clipId) {
        if (TextUtils.isEmpty(clipId)) {
            return null;
        }
        for (ChildTrackPresenter presenter : mChildTrackList) {
            if (clipId.equals(presenter.getClipId())) {
                return presenter;
            }
        }
        return null;
    }

    public List<ChildTrackPresenter> getChildTrackPresenterList() {
        return mChildTrackList;
    }

    public void changeTrackEffectiveTime(long from, long to) {
        // Only the selected child track changes. Example: from 1s to 4s gives editor source time
        // 0–3s and play time 1s–4s.
        ChildTrackPresenter presenter = getSelectChildTrackPresenter();
        if (presenter != null) {
            presenter.getTrackInfo().setStartTimeUs(from);
            presenter.getTrackInfo().setEndTimeUs(to);
            mMarvelBox.editor.changeSourceTime(0, to - from);
            mMarvelBox.editor.changePlayTime(from, to);
        }
    }

    /**
     * A selected main clip wins over a child track. Type 1 is music; -1 means nothing with a
     * volume is selected.
     */
    public int getSelectClipVolume() {
        ClipInfo clipInfo = getSelectClipInfo();
        if (clipInfo != null) {
            return clipInfo.getVolume();
        }
        ChildTrackPresenter presenter = getSelectChildTrackPresenter();
        //音乐轨道
        if (presenter != null && presenter.getTrackType() == 1) {
            return ((MusicTrackInfo)presenter.getTrackInfo()).getVolume();
        }
        return -1;
    }

    public void changeClipVolume(int volume) {
        ClipInfo clipInfo = getSelectClipInfo();
        if (clipInfo != null) {
            clipInfo.setVolume(volume);
            // The editor takes a fraction, so a volume of 80 is sent as 0.8.
            mMarvelBox.meEditor.setClipVolume(clipInfo.getClipId(), volume * 1.0f / 100);
            return;
        }
        ChildTrackPresenter presenter = getSelectChildTrackPresenter();
        //音乐轨道
        if (presenter != null && presenter.getTrackType() == 1) {
            ((MusicTrackInfo)presenter.getTrackInfo()).setVolume(volume);
            // For music tracks the stored volume and the manager call both use the raw integer.
            mMusicTrackManager.changeMusicVolume(presenter.getClipId(), volume);
        }
    }

    public String updateWordText(String text) {
        ChildTrackPresenter presenter = getSelectChildTrackPresenter();
        //文字轨道
        if (presenter != null && presenter.getTrackType() == 2) {
            // Type 2 is a word track; its editor text, stored text, title and view title are all
            // updated. Returns its native id, or an empty string when no word track is selected.
            mWordTrackManager.updateText(presenter.getClipId(), text);
            WordTrackInfo trackInfo = ((WordTrackInfo)presenter.getTrackInfo());
            trackInfo.setText(text);
            trackInfo.setTrackTitle(text);
            presenter.updateTitle(text);
            return trackInfo.getNativeId();
        }
        return "";
    }

    public void updateTextStyle(int textStyleType, Object value) {
        ChildTrackPresenter presenter = getSelectChildTrackPresenter();
        //文字轨道
        if (presenter != null && presenter.getTrackType() == 2) {
            // The style goes only to the word manager; nothing is stored locally.
            mWordTrackManager.updateTextStyle(presenter.getClipId(), textStyleType, value);
        }
    }

    public void deleteChildTrack(String nativeId) {
        for (int i = 0; i < mChildTrackList.size(); i++) {
            // TextUtils.equals also treats two nulls as equal; only the first match is removed.
            if (TextUtils.equals(nativeId, mChildTrackList.get(i).getTrackInfo().getNativeId())) {
                mMarvelBox.editor.removeClip(mChildTrackList.get(i).getClipId());
                mChildTrackList.get(i).removeSelf();
                mChildTrackList.remove(i);
                break;
            }
        }
    }

    public boolean changeSpeed(ClipInfo clipInfo, float speed) {
        // A code of 0 means the editor accepted the speed; the model changes only then.
        int code = mMarvelBox.meEditor.setClipSpeed(clipInfo.getClipId(), speed);
        if (code == 0) {
            // The source span (speed × duration) stays the same. Example: 4s at 1x becomes 2s at
            // 2x, and later clips shift through the rebuilt offsets.
            long oldTime = (long)(clipInfo.getCurSpeed() * clipInfo.getDurationUs());
            clipInfo.setCurSpeed(speed);
            clipInfo.setDurationUs((long)(oldTime / speed));
            resetClipListTimeInfo();
            return true;
        }
        return false;
    }

    /**
     * Offsets become cumulative durations. Example: durations 3s and 2s give offsets 0 and 3s.
     */
    public final void resetClipListTimeInfo() {
        for (int i = 0; i < mClipInfoList.size(); i++) {
            ClipInfo info = mClipInfoList.get(i);
            if (i == 0) {
                info.setTimeOffsetUs(0);
            } else {
                ClipInfo prevInfo = mClipInfoList.get(i - 1);
                info.setTimeOffsetUs(prevInfo.getTimeOffsetUs() + prevInfo.getDurationUs());
            }
        }
    }

    /**
     * Half the difference (truncated toward zero) is added to this clip's duration and to each
     * later clip's offset and duration. Example: difference 1,000,000 adds 500,000; a negative
     * value shrinks them.
     */
    public void changeClipTimeForOverlayTransition(ClipInfo curClipInfo, long differenceUs) {
        long durationUs = curClipInfo.getDurationUs();
        curClipInfo.setDurationUs(durationUs + differenceUs / 2);
        boolean changeFollowClipPlayTime = false;
        for (int i = 0; i < mClipInfoList.size(); i++) {
            ClipInfo info = mClipInfoList.get(i);
            if (changeFollowClipPlayTime) {
                info.setTimeOffsetUs(info.getTimeOffsetUs() + differenceUs / 2);
                info.setDurationUs(info.getDurationUs() + differenceUs / 2);
            }
            if (info == curClipInfo) {
                changeFollowClipPlayTime = true;
            }
        }
    }

    public final void resetChildClipListInfo() {
        // Uses the viewer's duration. Example at 10s: a track starting after 9.5s is removed from
        // the list, and one spanning 8s–11s is cut to end at 10s.
        long mediaTime = mMarvelBox.viewer.getDurationUs();
        for (Iterator<ChildTrackPresenter> iterator = mChildTrackList.iterator(); iterator.hasNext();) {
            ChildTrackPresenter presenter = iterator.next();
            BaseTrack baseTrack = presenter.getTrackInfo();
            if (baseTrack.getStartTimeUs() > mediaTime - 500000) {
                iterator.remove();
                mIsNeedRefreshChildTrack = true;
            } else if (baseTrack.getEndTimeUs() > mediaTime) {
                baseTrack.setEndTimeUs(mediaTime);
                mIsNeedRefreshChildTrack = true;
            }
        }
    }

    public List<BaseData> getAllChildDataList() {
        // Child data comes first, then one transition per clip that has one; each transition's
        // mClipId is overwritten with its owning clip's id.
        List<BaseData> result = new ArrayList<>();
        for (ChildTrackPresenter presenter : mChildTrackList) {
            if (presenter.getBaseData() != null) {
                result.add(presenter.getBaseData());
            }
        }

        for (ClipInfo info : mClipInfoList) {
            if (info.getTransition() != null) {
                info.getTransition().mClipId = info.getClipId();
                result.add(info.getTransition());
            }
        }
        return result;
    }

    /**
     * 判断当前转场设置是可以执行
     * @param curClipInfo
     * @param transferData
     * @return
     */
    public boolean checkTransition(ClipInfo curClipInfo, TransferData transferData) {
        boolean result = false;
        ClipInfo nextClipInfo = null;
        for (int i = 0; i < mClipInfoList.size(); i++) {
            // Only a clip with a following clip can take a transition; the last clip or one not in
            // the list returns false.
            if (mClipInfoList.get(i) == curClipInfo && i < mClipInfoList.size() - 1) {
                nextClipInfo = mClipInfoList.get(i + 1);
                break;
            }
        }
        if (nextClipInfo == null) {
            return result;
        }
        // Both clips must be strictly longer than the transition. Example: a 1s transition with
        // clips of 1s and 3s is refused.
        if (curClipInfo.getDurationUs() > transferData.mDurationUs && nextClipInfo.getDurationUs() > transferData.mDurationUs) {
            result = true;
        }
        return result;
    }

    public boolean isNeedRefreshChildTrack() {
        return mIsNeedRefreshChildTrack;
    }

    public void setNeedRefreshChildTrack(boolean needRefreshChildTrack) {
        this.mIsNeedRefreshChildTrack = needRefreshChildTrack;
    }

    /**
     * The frame rate sets thumbnails per second; generateFrame passes 1.
     */
    public final FrameParam createDefaultFrameParam(String file, float frameRate) {
        FrameParam param = new FrameParam(file);
        param.imgHeight = ThumbView.THUMB_HEIGHT;
        param.imgWidth = ThumbView.THUMB_WIDTH;
        param.fps = frameRate;
        return param;
    }
}

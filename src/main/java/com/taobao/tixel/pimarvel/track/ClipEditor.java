/*
 * Edits the clips of one track by calling the engine's editor first and changing the clip models
 * only when isSuccess accepts the engine's result. Filters are lookups set on the selected clip or
 * on every clip, and each clip's filter name and id are mirrored into engine clip extras.
 * Splitting gets a new clip id from the engine, then builds two model clips and puts them in the
 * original clip's place in the track list. Speed changes resize a clip and ripple later clips
 * through relayoutClips. buildThumbnailList maps a clip's source range onto a strip of frames
 * whose spacing comes from fps.
 */
package com.taobao.tixel.pimarvel.track;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.taobao.tixel.pimarvel.callback.BitmapCallback;
import com.taobao.tixel.pimarvel.thumbnail.Frame;
import com.taobao.tixel.pimarvel.thumbnail.MediaInfo;
import com.taobao.tixel.pimarvel.thumbnail.ThumbnailConfig;
import com.taobao.tixel.pimarvel.model.base.ClipModel;
import com.taobao.tixel.pimarvel.model.base.ClipTrack;
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;
import com.taobao.tixel.pimarvel.model.material.MaterialData;
import com.taobao.tixel.pimarvel.clip.ClipEditStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the track model that holds the list of C clips; subclasses supply createClip, which is how
 * split halves are built.
 */
public abstract class ClipEditor<T extends ClipTrack<C>, C extends ClipModel>
    extends BaseClipTrack<T, C> {

    /**
     * Thumbnails per second of timeline. Starts at 1 and sets both the frame spacing and the frame
     * step in buildThumbnailList.
     */
    private float fps = 1;
    protected BitmapCallback callback;


    public ClipEditor(EditorModelHolder modelHolder, T data,
        ClipEditStrategy strategy) {
        super(modelHolder, data, strategy);
    }


    /**
     * Returns the result of the chosen path: always true for all clips, and false for the selected
     * clip when nothing is selected or the engine rejects the removal.
     */
    public boolean clearFilter(boolean isApplyAll) {
        if(isApplyAll) {
            return clearAllFilters();
        }

        return clearSelectedFilter();
    }

    /**
     * Stores the filter on the model and writes its name and tid as engine extras; a null filter
     * writes an empty name and the id "0", which is how a cleared clip is marked.
     */
    private void applyFilterExtra(@NonNull C clip, MaterialData filterData) {
        clip.setMaterialData(filterData);
        if (filterData != null) {
            engine.editor.setClipExtra(clip.getClipId(), "qinpai_qn_filter_name", filterData.mMaterialDetail.getName());
            engine.editor.setClipExtra(clip.getClipId(), "qinpai_qn_filter_id", String.valueOf(filterData.mMaterialDetail.getTid()));
        } else {
            engine.editor.setClipExtra(clip.getClipId(), "qinpai_qn_filter_name", "");
            engine.editor.setClipExtra(clip.getClipId(), "qinpai_qn_filter_id", "0");
        }
    }


    /**
     * Each clip's extras are reset whatever removeLookup returns, and the method reports true even
     * if some removals failed.
     */
    private boolean clearAllFilters() {
        for (C clip : getClips()) {
            engine.editor.removeLookup(clip.getClipId());
            applyFilterExtra(clip, null);
        }
        return true;
    }


    private boolean clearSelectedFilter() {
        C c = getSelectedClip();
        if (c == null) {
            return false;
        }
        // The model is only reset after the engine succeeds, so the model and the engine stay in
        // step on failure.
        int result = engine.editor.removeLookup(c.getClipId());
        if(isSuccess(result)) {
            applyFilterExtra(c, null);
        }
        return isSuccess(result);
    }


    public void changeSelectedClipRes(String path, long start, long end) {
        C c = getSelectedClip();
        if (c == null) {
            return;
        }
        // The engine receives start and start plus the selected clip's current source span
        // (getClipDurationUs), so the new resource covers the same source length.
        int result = engine.editor.changeClipRes(c.getClipId(),
            path,
            start,
            start + getClipDurationUs());
        if (isSuccess(result)) {
            c.setPath(path);
            c.setSourceStartTimeUs(start);
            c.setDurationUs(end);
        }
    }


    public boolean setFilter(MaterialData filterData, boolean affectAll) {
        if (affectAll) {
            return applyFilterToAll(filterData);
        }
        return applyFilterToSelected(filterData);
    }


    /**
     * @return 返回新的clip id
     */
    @Override
    public String splitSelectedClip() {
        // Returns null when splitting is not allowed, and the second half's new id on success.
        if (!canSplitSelected()) {
            return null;
        }
        // The value from controller.getDuration() is passed to splitClip as the split time on the
        // timeline.
        long diff = controller.getDuration();
        C c = getSelectedClip();
        Pair<C, C> result = splitClip(c, diff);
        if (result == null) {
            return "fail";
        }
        return result.second.getClipId();

    }


    //step 1: call lookup tool split clip

    public Pair<C, C> splitClip(C c, long timeDiff) {
        // An empty id means the engine did not split, so null is returned before any model
        // changes.
        String newId = engine.editor.splitClip(c.getClipId(), timeDiff);
        if (TextUtils.isEmpty(newId)) {
            return null;
        }
        // The first half keeps the original id and spans the original start up to timeDiff; the
        // second half spans timeDiff to the original end.
        C firstClip = createClip(c.getClipId(), c.getPath(),
            c.getDurationUs2(), c.getSourceStartTimeUs(),
            c.getStartTimeUs(), timeDiff,
            c.getSpeed(), c.getVolume());

        // source start + firstclip.duration * speed
        long originStart =
            (long)(c.getSourceStartTimeUs() + firstClip.getDurationUs() * c.getSpeed());


        C secondClip = createClip(newId, c.getPath(), c.getDurationUs2(), originStart,
            timeDiff, c.getEndTimeUs(),
            c.getSpeed(), c.getVolume());

        // A transition stays with the second half, so the first half's transition extras are
        // cleared in the engine.
        secondClip.setSelected(true);
        if (c.getMaterial() != null) {
            secondClip.setMaterial(c.getMaterial());
            clearTransitionExtra(firstClip.getClipId());

        }

        if (c.getMaterialData() != null) {
            applyFilterExtra(firstClip, c.getMaterialData());
            applyFilterExtra(secondClip, c.getMaterialData());
        }

        List<C> list = data.getClipList();
        // The original is found by identity and replaced in place, first half at i and second at
        // i+1; if it is not in the list, the list is left unchanged but the pair is still
        // returned.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == c) {
                list.remove(c);
                insertClip(i, firstClip);
                insertClip(i + 1, secondClip);
                break;
            }
        }

        return new Pair<>(firstClip, secondClip);
    }




    protected abstract C createClip(String path, String path1, long durationUs,
        long sourceStart, long startUs, long diff, float speed, int volume);


    private void clearTransitionExtra(String clipId) {
        engine.editor.setClipExtra(clipId, "qinpai_qn_transition_id", "" );
        engine.editor.setClipExtra(clipId, "qinpai_qn_transition_name", "" );
        engine.editor.setClipExtra(clipId, "qinpai_qn_transition_mode", "" );
    }


    private boolean applyFilterToAll(MaterialData filterData) {
        boolean result = true;
        for (C clip : getClips()) {
            // Intensity is set to 1 even when setting the path fails; the loop stops at the first
            // failure, leaving earlier clips already changed.
            int r = engine.editor.setLookupPath(clip.getClipId(), filterData.mMaterialPath);
            engine.editor.setLookupIntensity(clip.getClipId(), 1);
            result &= isSuccess(r);
            if (!result) {
                return result;
            }
            applyFilterExtra(clip, filterData);
        }
        return result;
    }


    private boolean applyFilterToSelected(MaterialData filterData) {
        C c = getSelectedClip();
        if (c == null) {
            return false;
        }
        int result = engine.editor.setLookupPath(c.getClipId(), filterData.mMaterialPath);
        engine.editor.setLookupIntensity(c.getClipId(), 1);
        if (isSuccess(result)) {
            applyFilterExtra(c, filterData);
        }
        return isSuccess(result);
    }


    /**
     * Moves every clip that starts after durationDiff so it follows its predecessor, keeping its
     * length. Clips are handled in list order, so each one uses its predecessor's already updated
     * end. A predecessor with a transition overlaps it, e.g. an end of 5000000 with a 500000
     * transition gives a start of 4500000.
     */
    protected void relayoutClips(long durationDiff) {
        for (int i = 0; i < data.getClipList().size(); i++) {
            C clip = data.getClipList().get(i);
            if (clip.getStartTimeUs() > durationDiff) {
                long d = clip.getEndTimeUs() - clip.getStartTimeUs();
                if (i == 0) {
                    clip.setStartTimeUs(0);
                } else {
                    C pre = data.getClipList().get(i - 1);
                    if(pre.getMaterial() != null) {
                        clip.setStartTimeUs(pre.getEndTimeUs() - pre.getMaterial().mDurationUs);
                    } else {
                        clip.setStartTimeUs(pre.getEndTimeUs());
                    }
                }
                clip.setEndTimeUs(clip.getStartTimeUs() + d);
            }
        }
    }


    public void setCallback(BitmapCallback callback) {
        this.callback = callback;
    }


    public List<Frame> buildThumbnailList(C c) {

        // Returns null when the source's media info is missing, has no frames or has no positive
        // duration.
        MediaInfo info2 = data.findMediaInfo(c.getPath());
        if (info2 == null || info2.frames.isEmpty() || info2.mDurationUs <= 0) {
            return null;
        }

        long frameInterval = (long) (1000000 / fps);
        // A very large fps, above one million, makes the interval 0, which ends here.
        if (frameInterval <= 0) {
            return null;
        }

        int totalClipsThumbnailWidth = (int) ( (fps * ThumbnailConfig.Companion.getWidth() * frameInterval) / 1000000f) ;

        int clipThumbnail = ThumbnailConfig.Companion.getWidth();//每张小图占用宽度

        int sc = info2.frames.size();

        List<Frame> temp = new ArrayList<>();

        // count is the strip width in pixels, e.g. fps 1, width 100 and a 2500000 us clip give
        // 250.
        int count = (int ) (c.getDurationUs() * totalClipsThumbnailWidth / frameInterval);

        // start and end are frame indices proportional to the clip's source range in the media,
        // clamped to the last frame.
        int start = (int) (c.getSourceStartTimeUs() * sc / info2.mDurationUs);

        int end = (int) ( (long) (c.getSourceStartTimeUs() + c.getDurationUs() * c.getSpeed() ) * sc / info2.mDurationUs);

        if(start >= sc){
            start = sc - 1;
        }

        if(end >= sc){
            end = sc - 1;
        }

        // Frames are stepped by 30 / fps indices per thumbnail, e.g. 30 at fps 1.
        int loop = (int) (30f / fps);//每隔loop个1帧取帧图，fps<=30时

        long targetWidth = count;
        long defaultW = (int )(1000000f / fps);

        int frameIndex = start;

        //对于边界点(开头，结尾)，精准定位到某一帧的部分时间的需要特殊处理。
        long cur = c.getSourceStartTimeUs() % defaultW;

        if(cur > 0){
            Frame f = Frame.copyOf(info2.frames.get(frameIndex));
            f.frameTime = (int)(cur * 100 / defaultW);

            f.frameDuration = 100;
            temp.add(f);
            frameIndex += loop;

            float v = f.frameTime * 1f/ 100 ;
            targetWidth -= clipThumbnail * (1 - v);
        }

        // past the clip's last frame the last frame is repeated until the width is filled
        do {
                if(frameIndex > end){
                    frameIndex = end;
                }

                // Continuing the example, 180 gives one full frame, then the remaining 80 gives a
                // frame with duration 80, and the loop ends at -20.
                Frame f = Frame.copyOf(info2.frames.get(frameIndex));

                if(targetWidth < clipThumbnail){
                    f.frameTime = 0;
                    f.frameDuration = (int)(100 * targetWidth / clipThumbnail);
                }else {
                    f.frameTime = 0;
                    f.frameDuration = 100;
                }

                temp.add(f);
                frameIndex+= loop;
                targetWidth-= clipThumbnail;
        } while(targetWidth > 0);

        if (temp.isEmpty()) {
            int setWidth = count / clipThumbnail;
            while(setWidth-- >= 0){
                temp.add(info2.frames.get(0));
            }
        }

        return temp;
    }


    public float getFps() {
        return fps;
    }

    protected boolean setClipSpeed(String clipId, float speed) {
        C clip = findClipById(clipId);
        if(clip == null) {
            return false;
        }
        int result = engine.editor.setClipSpeed(clipId, speed);
        if(isSuccess(result)) {
            // The source span is kept, so the new length is old speed times duration over new
            // speed, e.g. 4000000 at speed 1 set to speed 2 gives 2000000.
            long duration = (long) (clip.getSpeed() * clip.getDurationUs() / speed);
            clip.setSpeed(speed);
            clip.setEndTimeUs(clip.getStartTimeUs() + duration);
            // This clip's own start equals the threshold, so only the clips after it are moved.
            relayoutClips(clip.getStartTimeUs());
        }

        return isSuccess(result);
    }

    public long getClipDurationUs() {
        C c = getSelectedClip();
        if (c == null) {
            return 0;
        }
        // Source time the selected clip plays, e.g. 2000000 at speed 1.5 is 3000000; 0 when
        // nothing is selected.
        return (long)(c.getDurationUs() * c.getSpeed());
    }


    public void setFps(float fps) {
        // The old and new values are compared before assigning, so setting the same rate again
        // does not seek.
        boolean changed = this.fps != fps;
        this.fps = fps;
        if (changed) {
            // flag the fps change to the controller
            controller.seekTo(32768L);
        }

    }


}

/*
 * Edits the audio track by keeping the engine editor, the player and the AudioTrack2 model in
 * step. Adds, removals, speed changes, muting and splits update both the engine and the matching
 * AudioClip, then notify the TrackListener if one is set. It also builds placeholder thumbnail
 * frames for each clip path and fills them as the ThumbnailLoader, registered in the constructor,
 * reports bitmaps. After most successful edits it calls controller.seekTo with a fixed argument. A
 * removal must leave at least two seconds of timeline.
 */
package com.taobao.tixel.pimarvel.model.audio;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.taobao.tixel.pifoundation.util.VideoUtils;
import com.taobao.tixel.pifoundation.util.file.FileUtil2;
import com.taobao.tixel.pimarvel.clip.ClipEditStrategy;
import com.taobao.tixel.pimarvel.model.base.BaseClip;
import com.taobao.tixel.pimarvel.model.base.ClipModel;
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;
import com.taobao.tixel.pimarvel.thumbnail.Frame;
import com.taobao.tixel.pimarvel.thumbnail.MediaInfo;
import com.taobao.tixel.pimarvel.thumbnail.ThumbnailConfig;
import com.taobao.tixel.pimarvel.thumbnail.ThumbnailLoader;
import com.taobao.tixel.pimarvel.track.ClipEditor;
import com.taobao.tixel.pimarvel.callback.TrackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频轨道操作
 */
public class AudioTrackEditor extends ClipEditor implements ThumbnailLoader.Listener {

    private ThumbnailLoader thumbnailProvider;

    private TrackListener trackListener;

    /**
     * The thumbnail loader comes from the holder's clip collection, and registering this editor as
     * its listener routes its onThumbnail calls to this track's MediaInfo frames.
     */
    public AudioTrackEditor(EditorModelHolder editorStrategy, AudioTrack2 data, ClipEditStrategy strategy) {
        super(editorStrategy, data, strategy);
        thumbnailProvider = editorStrategy.getClipCollection();
        thumbnailProvider.setListener(this);
    }

    private boolean addAudioFile(String voiceFile) {
        // This is read before adding, so it marks where the new clip begins. For example, a 5 s
        // timeline plus a still image (added with a fixed 3,000,000 us) gives start 5,000,000, end
        // 8,000,000 and duration 3,000,000.
        long oldDuration = controller.getEndTime();
        String trackId;
        if (VideoUtils.isVideo(voiceFile)) {
            trackId = engine.editor.addMainTrackMedia(voiceFile);
        } else {
            trackId = engine.editor.addMainImageClip(voiceFile, 3000000L);
        }

        // An empty id means the engine did not add the media, so nothing is recorded in the model.
        if (TextUtils.isEmpty(trackId)) {
            return false;
        }

        //时间线时长
        long timelineDurationUs = engine.player.getDurationUs();

        final AudioClip trackInfo = new AudioClip();
        trackInfo.setClipId(trackId);
        trackInfo.setStartTimeUs(oldDuration);
        trackInfo.setEndTimeUs(timelineDurationUs);
        trackInfo.setPath(voiceFile);
        trackInfo.setDurationUs(timelineDurationUs - oldDuration);

        // isAudible runs before the new clip joins the list. If every existing clip is silent, the
        // new clip is muted in both the engine and the model so the track stays silent.
        if (!isAudible()) {
            engine.editor.setClipVolume(trackId, 0f);

            trackInfo.setVolume(0);
        }

        ((AudioTrack2) data).addClip(trackInfo);

        if (trackListener != null) {
            trackListener.onItemSelected(trackInfo);
        }

        return true;
    }

    public void setListener(TrackListener listener) {
        this.trackListener = listener;
    }

    public boolean appendClip(AudioClip clip) {
        super.addClip(clip);

        controller.seekTo(4L);
        return true;
    }

    /**
     * 判断当前轨道是否有声音（无素材时视为有声音）
     */
    public boolean isAudible() {
        List<AudioClip> clips = getClips();
        // An empty track counts as audible, so the first clip added by addAudioFile is never
        // muted.
        if (clips.isEmpty()) {
            return true;
        }

        for (AudioClip clip : clips) {
            if (clip.getVolume() > 0) {
                return true;
            }
        }

        return false;
    }

    /***
     * 添加音频素材文件列表
     */
    public boolean addAudioFiles(List<String> films) {
        if (films == null || films.isEmpty()) {
            return false;
        }

        // Stops at the first failed file: files already added stay on the track, and no seek is
        // made.
        for (String film : films) {
            if (!addAudioFile(film)) {
                return false;
            }
        }

        controller.seekTo(4L);
        return true;
    }

    /**
     * 删除选项当前的音频素材
     */
    public int insertAudioClip(AudioClip clip) {
        // Returns -2 for null, -3 when too little would remain, -1 when the base removal fails,
        // and otherwise the base result.
        if (clip == null) {
            return -2;
        }

        // Refuses a removal that would leave under 2 s. For example, an end time of 3,000,000 with
        // a 1,500,000 clip leaves 1,500,000, so -3 is returned before anything changes.
        if (controller.getEndTime() - clip.getDurationUs() < 2_000_000L) {
            return -3;
        }
        int result = super.removeClip(clip);
        if (isSuccess(result)) {
            // Relayout starts at the removed clip's start time, the first position the removal
            // affects.
            relayoutClips(clip.getStartTimeUs());

            if (trackListener != null) {
                trackListener.onItemDeleted(clip);
            }
        } else {
            result = -1;
        }

        return result;
    }

    protected void createThumbnails(ClipModel clip) {
        final MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.mDurationUs = clip.getDurationUs2();
        mediaInfo.mPath = clip.getPath();
        // The path hash is the key findMediaInfo looks up, and addMediaInfo keeps any existing
        // record with the same hash.
        mediaInfo.trackIndex = clip.getPath().hashCode();
        ((AudioTrack2) data).addMediaInfo(mediaInfo);

        // Whole seconds plus one: 2,500,000 us gives 2 + 1 = 3 s, so 90 placeholder frames at 30
        // per second.
        int duration = (int) (mediaInfo.mDurationUs / 1_000_000L) + 1;

        // 每秒30帧缩略图
        final int size = (int)(duration * 30.0F);

        mediaInfo.frames = new ArrayList<>(size);

        boolean isFileExist = FileUtil2.isFileExist(clip.getPath());

        Bitmap bitmap = Bitmap.createBitmap(ThumbnailConfig.Companion.getWidth(), ThumbnailConfig.Companion.getHeight(), Bitmap.Config.RGB_565);
        bitmap.eraseColor(Color.BLACK);

        for (int i = 0, s = size; i < s; ++i) {
            // For an existing file, each frame gets a null bitmap that onThumbnail fills later.
            // For a missing file, each frame gets the shared black bitmap instead.
            mediaInfo.frames.add(new Frame(isFileExist ? null : bitmap, 0, 100));
        }

        thumbnailProvider.addMedia(clip.getPath(), clip.getDurationUs2());
    }

    @Override
    public void onThumbnail(String path, int index, Bitmap bitmap) {
        final MediaInfo mediaInfo = ((AudioTrack2) data).findMediaInfo(path);
        if (mediaInfo == null) {
            return;
        }

        // Each thumbnail index covers 30 frames, so index 2 fills frames 60 to 89. The size check
        // stops early in the last, shorter second.
        final int start = index * 30;
        for (int i = start, s = (index + 1) * 30; i < s; ++i) {
            if (i >= mediaInfo.frames.size()) {
                break;
            }

            mediaInfo.frames.get(i).mBitmap = bitmap;
        }

        if (callback != null) {
            callback.onFrameReady(bitmap);
        }
    }

    /**
     * Passes value through setClipSpeed to the selected clip only. It returns false when nothing
     * is selected and seeks only on success.
     */
    public boolean applyVolumeToLast(float value) {
        AudioClip clip = (AudioClip) getSelectedClip();
        if (clip == null) {
            return false;
        }
        boolean result = setClipSpeed(clip.getClipId(), value);
        if (result) {
            controller.seekTo(32L);
        }

        return result;
    }

    public boolean applyVolumeToAll(float value) {
        List<AudioClip> clips = getClips();
        for (AudioClip clip : clips) {
            // Stops at the first failing clip; earlier clips keep the new value and no seek
            // happens.
            if (!setClipSpeed(clip.getClipId(), value)) {
                return false;
            }
        }

        controller.seekTo(32L);
        return true;
    }

    public void createAllThumbnails() {
        List<AudioClip> clips = getClips();
        for (AudioClip clip : clips) {
            createThumbnails(clip);
        }
    }

    protected AudioClip createAudioClip(String clipId, String path, long duration, long sourceStartTimeUs, long startTimeUs, long endTimeUs, float speed, int volume) {
        final AudioClip audioClip = new AudioClip();
        audioClip.setClipId(clipId);
        audioClip.setPath(path);
        audioClip.setDurationUs(duration);
        audioClip.setStartTimeUs(startTimeUs);
        audioClip.setEndTimeUs(endTimeUs);
        audioClip.setSourceStartTimeUs(sourceStartTimeUs);
        audioClip.setSpeed(speed);
        audioClip.setVolume(volume);
        return audioClip;
    }

    @Override
    protected ClipModel createClip(String clipId, String path, long duration, long sourceStartTimeUs, long startTimeUs, long endTimeUs, float speed, int volume) {
        // Makes the base editor build AudioClip instances for this track.
        return createAudioClip(clipId, path, duration, sourceStartTimeUs, startTimeUs, endTimeUs, speed, volume);
    }

    /**
     * 设置全部静音
     *
     * @param isMute 是否静音
     */
    public void setMuteAll(boolean isMute) {
        final List<AudioClip> clips = getClips();

        for (AudioClip clip : clips) {
            // Engine volume runs from 0 to 1 while the model's runs from 0 to 100, so both are
            // written together to stay consistent.
            engine.editor.setClipVolume(clip.getClipId(), isMute ? 0f : 1f);
            clip.setVolume(isMute ? 0 : 100);
        }

        controller.seekTo(512L);
    }

    @Override
    public int removeClip(BaseClip clip) {
        // Routes generic removal through insertAudioClip, so the 2 s minimum, relayout and
        // listener notification apply; an argument that is not an AudioClip fails the cast.
        return insertAudioClip((AudioClip) clip);
    }

    /**
     * 添加指定clip
     */
    @Override
    public boolean addClip(BaseClip clip) {
        // Generic additions go through appendClip and so are followed by its seek.
        return appendClip((AudioClip) clip);
    }

    /**
     * 设置速度
     */
    @Override
    protected boolean setClipSpeed(String clipId, float speed) {
        final AudioClip clip = (AudioClip) findClipById(clipId);
        if (clip == null) {
            return false;
        }
        // Captured before the base call, so the listener receives the duration from before the
        // speed change.
        final long duration = clip.getDurationUs();
        boolean result = super.setClipSpeed(clipId, speed);
        if (result) {
            if (trackListener != null) {
                trackListener.onItemProgress(clip, duration);
            }
        }

        return result;
    }


    /**
     * 剪辑
     */
    @Override
    public String resolveSourcePath(String clipId) {
        // Splits off a copy of the clip right after it in the same track and returns the copy's
        // id. It returns null when the clip is unknown to the model, the engine copy fails, or the
        // clip is absent from the model list.
        long startTimeUs = engine.editor.getClipStartTimeUs(clipId);
        long endTimeUs = engine.editor.getClipEndTimeUs(clipId);

        final AudioClip originalClip = (AudioClip) findClipById(clipId);
        if (originalClip == null) {
            return null;
        }

        // 剪辑点
        final long cutPointUs = engine.player.getDurationUs();
        // 当前轨道
        final String trackId = engine.editor.getParentId(clipId);
        // 插入到当前轨道，并设置时间
        final String newClipId = engine.editor.copyClip(clipId, trackId, cutPointUs);
        if (TextUtils.isEmpty(newClipId)) {
            return null;
        }

        // 后续片段的Start需要重新设置。
        boolean flag = false;
        for (String id : engine.editor.getClipIds(trackId)) {
            if (id.equals(clipId)) {
                flag = true;
            } else if (flag && !id.equals(newClipId)) {
                // Engine clips after the original shift by its span minus its transition. For
                // example, a span of 2,000,000 to 5,000,000 with a 500,000 transition moves each
                // one by 2,500,000.
                long newStart = engine.editor.getClipStartTimeUs(id) + (endTimeUs - startTimeUs) - engine.editor.getTransitionDurationUs(clipId);
                engine.editor.setClipStartTimeUs(id, newStart);
            }
        }

        // The copy, first placed at the timeline end, now starts where the original ends,
        // overlapped by the transition; with the numbers above that is 4,500,000.
        engine.editor.setClipStartTimeUs(newClipId, endTimeUs - engine.editor.getTransitionDurationUs(clipId));

        final AudioClip newClip = (AudioClip) originalClip.cloneClip();
        newClip.setClipId(newClipId);

        final long overlayDuration = newClip.getMaterial() == null ? 0L : newClip.getMaterial().mDurationUs;
        // An overlay material's duration counts as overlap. With duration 3,000,000, end 5,000,000
        // and no material, the copy spans 5,000,000 to 8,000,000 in the model.
        long delta = newClip.getDurationUs() + endTimeUs - overlayDuration;
        newClip.setEndTimeUs(delta);

        newClip.setStartTimeUs(endTimeUs - overlayDuration);

        // Clearing the material means any later split of the copy uses zero overlap.
        newClip.setMaterial(null);

        // 后续片段的Start 和 End需要重新设置。
        int index = -1;
        for (int i = 0; i < ((AudioTrack2) data).getClipList().size(); i++) {
            AudioClip item = ((AudioTrack2) data).getClipList().get(i);
            if (item.getClipId().equals(clipId)) {
                index = i;
            } else if (index != -1) {
                // Model clips after the original shift by the copy's full duration.
                item.setStartTimeUs(item.getStartTimeUs() + newClip.getDurationUs());
                item.setEndTimeUs(item.getEndTimeUs() + newClip.getDurationUs());
            }
        }

        // The original is not in the model list, so the copy is not inserted.
        if (index < 0) {
            return null;
        }

        ((AudioTrack2) data).insertClip(index + 1, newClip);

        if (trackListener != null) {
            trackListener.onItemSelected(newClip);
        }

        return newClipId;
    }
}

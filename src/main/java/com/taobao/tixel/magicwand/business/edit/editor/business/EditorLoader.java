/*
 * Rebuilds the editor's clip models from the project held by the Marvel editor. populateEditor
 * runs three steps in order. First it sets the canvas ratio and caches material data by clip id.
 * Then it turns every main-track clip into a VolumeClip for the track manager. Last it walks the
 * other tracks and builds a music, sticker, text, pip or effect model for each clip, or hands
 * progress-bar clips to the progress tracker. Music clips also request a waveform, read from a
 * cache file keyed by the media path's hash or generated by ToolBox, then posted back to rebind
 * the timeline.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.marvel.toolbox.AudioWaveformParam;
import com.alibaba.marvel.toolbox.ToolBox;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.utils.StringUtils;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.BaseData;
import com.taobao.tixel.magicwand.business.edit.EditorUtils;
import com.taobao.tixel.magicwand.business.edit.EditorView2;
import com.taobao.tixel.magicwand.business.edit.editor.view.EditorView;
import com.taobao.tixel.magicwand.business.edit.effect.EffectTypeData;
import com.taobao.tixel.magicwand.business.edit.filter.FilterData;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.model.operation.ClipOperation;
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;
import com.taobao.tixel.magicwand.business.edit.music.MusicClip;
import com.taobao.tixel.magicwand.business.edit.pip.PipClip;
import com.taobao.tixel.magicwand.business.edit.sticker.StickerTextData;
import com.taobao.tixel.magicwand.business.edit.transfer.TransferData;
import com.taobao.tixel.magicwand.business.edit.word.WordItem;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.pimarvel.util.RatioIndexer;
import com.taobao.tixel.util.VideoUtils;
import com.taobao.tixel.util.file.FileUtils2;
import com.taobao.tixel.util.thread.ThreadUtils;

import java.util.List;

/**
 * Reads project data through the Marvel bridge and feeds the resulting models to the track
 * manager; both are fixed by the constructor.
 */
class EditorLoader {

    private MarvelBox marvelBridge;

    private TrackOperatorManager trackManager;

    EditorLoader(MarvelBox marvelBridge, TrackOperatorManager trackManager) {
        this.marvelBridge = marvelBridge;
        this.trackManager = trackManager;
    }

    /**
     * Clip data is put into EditorUtils before any clip is built. Main clips are added before the
     * other tracks, whose clip end times are clamped to the track manager's timeline duration as
     * it stands then.
     */
    void populateEditor(EditorExtraInfo editorExtraInfo, EditorView editorView, EditorView2 container) {
        applyCanvasRatio(editorExtraInfo, editorView, container);
        addAllClips(editorView);
        addTrackClips(editorExtraInfo, editorView);
    }

    /**
     * Prefers the canvas size reported by the editor. When either side is zero or negative, it
     * falls back to the ratio index stored as a digit string in the extra info. With no extra info
     * at all, the ratio index is 0.
     */
    private void applyCanvasRatio(EditorExtraInfo editorExtraInfo, EditorView editorView, EditorView2 container) {
        int width = marvelBridge.editor.getCanvasWidth();
        int height = marvelBridge.editor.getCanvasHeight();
        if (width > 0 && height > 0) {
            int ratioType = RatioIndexer.getRatioIndex(width, height);
            ProjectParams.setRatioType(ratioType);
            container.setTextRotation(ratioType);
        } else if (null != editorExtraInfo) {
            if (!TextUtils.isEmpty(editorExtraInfo.mRatioType) && TextUtils.isDigitsOnly(editorExtraInfo.mRatioType)) {
                // The isDigitsOnly check rejects text such as signs or separators, so
                // Integer.valueOf only sees digit strings here.
                int ratioType = Integer.valueOf(editorExtraInfo.mRatioType);
                ProjectParams.setRatioType(ratioType);
                container.setTextRotation(ratioType);
            }
            // Deferred with View.post. This runs only in this fallback branch, never when the
            // canvas already reported a size.
            editorView.post(() -> applyReferencePath(editorExtraInfo, container));
        } else {
            ProjectParams.setRatioType(0);
        }

        // Material data is cached whichever ratio branch ran. Entries are keyed by their own
        // mClipId, so later lookups by clip id can find them.
        List<BaseData> list = editorExtraInfo == null ? null : editorExtraInfo.mMaterialDetailList;
        if (null != list) {
            for (BaseData baseData : list) {
                EditorUtils.putClipData(baseData.mClipId, baseData);
            }
        }
    }

    /**
     * Builds one VolumeClip per main-track clip id in track order, copying timing, speed and
     * volume from the editor. A null id list returns early, which also skips the sound-state
     * update and the thumbnail refresh.
     */
    private void addAllClips(EditorView editorView) {
        List<String> videoClips = marvelBridge.editor.getMainTrackClipIds();
        if (null == videoClips) {
            return;
        }

        for (String clipId : videoClips) {
            // The resource id resolves the media path, which is used both for the audio check and
            // for the video test below.
            String resId = marvelBridge.editor.getClipResId(clipId);
            String path = marvelBridge.editor.getResPath(resId);
            VolumeClip volumeClip = new VolumeClip();
            volumeClip.setClipId(clipId);
            volumeClip.setPath(path);
            volumeClip.setSourceStartTimeUs(marvelBridge.editor.getClipSourceStartTimeUs(clipId));
            volumeClip.setStartTimeUs(marvelBridge.editor.getClipStartTimeUs(clipId));
            volumeClip.setEndTimeUs(marvelBridge.editor.getClipEndTimeUs(clipId));
            volumeClip.setSpeed(marvelBridge.editor.getClipSpeed(clipId));

            // Editor volume is multiplied by 100 and truncated to an int, e.g. 0.755 gives 75.
            volumeClip.setVolume((int) (marvelBridge.editor.getClipVolume(clipId) * 100.0));
            volumeClip.setEndVolume(marvelBridge.editor.getClipFadeOutLevel(clipId));
            volumeClip.setStartVolume(marvelBridge.editor.getClipFadeInLevel(clipId));
            volumeClip.setMidVolume(marvelBridge.editor.getClipVolumeLevel(clipId));
            // Audio counts as enabled only when the resource path exists as a file on disk.
            volumeClip.setAudioEnabled(FileUtils2.isFileExist(path));

            // images count as 3 seconds
            volumeClip.setOffsetUs(VideoUtils.isVideo(volumeClip.getPath()) ? marvelBridge.editor.getResDurationUs(resId) : 3000000L);

            applyFilterAndTransition(volumeClip);
            this.trackManager.addClipByType(volumeClip);
        }
        // Sound state is computed after every main clip is added, so it reflects the whole track.
        editorView.setSoundState(this.trackManager.getClipEditor().hasAudibleClips());

        this.trackManager.getClipEditor().refreshThumbnails();
    }

    /**
     * Restores filter and transition models from string extras on the clip. Each is attached only
     * when its id extra is non-empty, and that id must parse as an integer for Integer.valueOf.
     */
    private void applyFilterAndTransition(VolumeClip volumeClip) {
        String filterId = marvelBridge.editor.getClipExtra(volumeClip.getClipId(), "qinpai_filter_id");
        if (!TextUtils.isEmpty(filterId)) {
            FilterData filterData = new FilterData();
            filterData.mMaterialDetail = new MaterialDetail();
            filterData.mMaterialDetail.setTid(Integer.valueOf(filterId));
            filterData.mMaterialDetail.setName(marvelBridge.editor.getClipExtra(volumeClip.getClipId(), "qinpai_filter_name"));
            volumeClip.setFilter(filterData);
        }
        String transferId = marvelBridge.editor.getClipExtra(volumeClip.getClipId(), "qinpai_transition_id");
        if (!TextUtils.isEmpty(transferId)) {
            TransferData transferData = new TransferData();
            transferData.mMode = marvelBridge.editor.getClipExtra(volumeClip.getClipId(), "qinpai_transition_mode");
            transferData.mMaterialDetail = new MaterialDetail();
            transferData.mMaterialDetail.setTid(Integer.valueOf(transferId));
            transferData.mMaterialDetail.setName(marvelBridge.editor.getClipExtra(volumeClip.getClipId(), "qinpai_transition_name"));
            // Transition duration comes from the editor itself rather than from an extra.
            transferData.mDurationUs = marvelBridge.editor.getTransitionDurationUs(volumeClip.getClipId());
            volumeClip.setTransfer(transferData);
        }
    }

    /**
     * Walks every track id returned for an empty argument, skipping empty tracks and the main
     * track. The first clip's type picks the track kind and creates one ClipOperation. Every clip
     * on that track is then built as that type.
     */
    private void addTrackClips(EditorExtraInfo editorExtraInfo, EditorView editorView) {
        List<String> autoClipIds = editorExtraInfo == null ? null : editorExtraInfo.mAutoWordClipIdList;

        // Auto-word ids take priority; speech-word ids are used only when the auto list is null or
        // empty. Ids in the chosen list later force the word type to 2.
        if (autoClipIds == null || autoClipIds.isEmpty()) {
            autoClipIds = editorExtraInfo == null ? null : editorExtraInfo.mSpeechWordClipIdList;
        }

        List<String> trackIds = marvelBridge.editor.getTrackIds("");
        for (String trackId : trackIds) {
            List<String> clipIds = marvelBridge.editor.getClipIds(trackId);
            if (clipIds == null || clipIds.isEmpty()) {
                continue;
            }
            // Only the first clip's type is inspected, and later clips on the track are built with
            // it regardless of their own type.
            String clipId = clipIds.get(0);
            String type = marvelBridge.editor.getClipType(clipId);
            // Main clips are skipped here because addAllClips has already loaded them.
            if (TextUtils.isEmpty(type) || type.equals("main")) {
                continue;
            }
            // Sub-project clips are remapped by a subtype extra: word templates load as text and
            // good stickers as stickers. Other subtypes keep "subProject", which toTrackFlag maps
            // to -1, so the whole track is skipped.
            if ("subProject".equals(type)) {
                String subType = marvelBridge.editor.getClipExtra(clipId, "qinpai_subproject_clip_type");
                if ("word_template".equals(subType)) {
                    type = "text";
                } else if ("good_sticker".equals(subType)) {
                    type = "sticker";
                }
            }
            int trackType = toTrackFlag(type);
            if (trackType == -1) {
                continue;
            }
            // The operator is created and bound to its track id before any clip is added to it.
            ClipOperation trackOperation = this.trackManager.addOperator(trackType);
            trackOperation.setTrackId(trackId);
            for (String clipId2 : clipIds) {
                String resId = marvelBridge.editor.getClipResId(clipId2);

                Clip clip = null;

                // A matching material entry supplies a fallback display name below when the clip
                // ends up with no source id.
                BaseData baseData = findMaterialDetail(clipId2, editorExtraInfo == null ? null : editorExtraInfo.mMaterialDetailList);

                if ("music".equals(type)) {
                    String musicHide = marvelBridge.editor.getClipExtra(clipId2, "qinpai_clip_hide");
                    // Music clips whose hide extra is "1" are left out of the model entirely.
                    if ("1".equals(musicHide)) {
                        continue;
                    }

                    clip = new MusicClip();
                    clip.setSourceId(marvelBridge.editor.getClipExtra(clipId2, "qinpai_clip_name"));
                    String from = marvelBridge.editor.getClipExtra(clipId2, "qinpai_audio_from");
                    // setFrom is called only when the extra is non-empty and all digits.
                    if (!TextUtils.isEmpty(from) && TextUtils.isDigitsOnly(from)) {
                        ((MusicClip) clip).setFrom(Integer.parseInt(from));
                    }
                    clip.setPath(marvelBridge.editor.getResPath(resId));
                    clip.setTid(marvelBridge.editor.getClipExtra(clipId2, "qinpai_music_id"));
                    // set volume
                    ((MusicClip) clip).setVolume((int) (marvelBridge.editor.getClipVolume(clipId2) * 100.0));
                } else if ("sticker".equals(type)) {
                    clip = new StickerTextData();
                    String sourceId = marvelBridge.editor.getClipExtra(clipId2, "qinpai_clip_name");
                    String logoUrl = marvelBridge.editor.getClipExtra(clipId2, "qinpai_sticker_logo_url");
                    String volume = marvelBridge.editor.getClipExtra(clipId2, "qinpai_clip_volume");
                    String goodStickerType = marvelBridge.editor.getClipExtra(clipId2, "qinpai_sticker_type");
                    clip.setSourceId(sourceId);
                    ((StickerTextData) clip).setLogoUrl(logoUrl);
                    ((StickerTextData) clip).setVolume(StringUtils.getInt(volume, 0));
                    ((StickerTextData) clip).setText(marvelBridge.editor.getClipExtra(clipId2, "qinpai_text"));
                    // When present, the sticker type extra must be an integer string for
                    // Integer.valueOf.
                    if (!TextUtils.isEmpty(goodStickerType)) {
                        ((StickerTextData) clip).setGoodStickerType(Integer.valueOf(goodStickerType));
                    }
                } else if ("text".equals(type)) {
                    clip = new WordItem();
                    // word
                    String text = marvelBridge.editor.getText(clipId2);
                    if (TextUtils.isEmpty(text)) {
                        // title
                        text = marvelBridge.editor.getClipExtra(clipId2, "qinpai_clip_name");
                    }
                    ((WordItem) clip).setText(text);
                    // The text doubles as the source id, so the material-name fallback below
                    // applies only when both text sources are empty.
                    clip.setSourceId(text);
                    String wordType = marvelBridge.editor.getClipExtra(clipId2, "qinpai_word_type");
                    // A digit-only word-type extra sets the type; the auto or speech list check
                    // next can override it.
                    if (!TextUtils.isEmpty(wordType) && TextUtils.isDigitsOnly(wordType)) {
                        ((WordItem) clip).setType(Integer.parseInt(wordType));
                    }
                    String volume = marvelBridge.editor.getClipExtra(clipId2, "qinpai_clip_volume");
                    if (!TextUtils.isEmpty(volume) && TextUtils.isDigitsOnly(volume)) {
                        ((WordItem) clip).setVolume(Integer.valueOf(volume));
                    }
                    // Listed clips become type 2, and that value is written back to the clip's
                    // qinpai_word_type extra so later reads see 2.
                    if (autoClipIds != null && autoClipIds.contains(clipId2)) {
                        ((WordItem) clip).setType(2);
                        marvelBridge.editor.setClipExtra(clipId2, "qinpai_word_type", String.valueOf(2));
                    }
                } else if ("pip".equals(type)) {
                    clip = new PipClip();
                    ((PipClip) clip).setVolume((int) (marvelBridge.editor.getClipVolume(clipId2) * 100.0));
                    clip.setPath(marvelBridge.editor.getResPath(resId));
                } else if ("effect".equals(type)) {
                    clip = new EffectTypeData();
                    clip.setSourceId(marvelBridge.editor.getClipExtra(clipId2, "qinpai_clip_name"));
                } else {
                    // Progress-bar clips build no model here. The progress tracker loads them by
                    // id, and clip stays null, so nothing below runs for them.
                    if ("progressBar".equals(type)) {
                        trackManager.getProgressTracker().loadProgressClip(clipId2);
                    }
                }

                if (clip != null) {
                    // Source id fallback uses the material detail name first. Without it, music
                    // and sticker clips get a localized custom label, while text, pip and effect
                    // clips stay unnamed.
                    if (TextUtils.isEmpty(clip.getSourceId())) {
                        if (baseData == null || baseData.mMaterialDetail == null) {
                            if ("music".equals(type)) {
                                String sourceId = ResourceUtils.getString(R.string.custom_music);
                                clip.setSourceId(sourceId);
                            } else if ("sticker".equals(type)) {
                                String sourceId = ResourceUtils.getString(R.string.custom_sticker);
                                clip.setSourceId(sourceId);
                            }
                        } else {
                            String sourceId = baseData.mMaterialDetail.getName();
                            clip.setSourceId(sourceId);
                        }
                    }

                    clip.setStartTimeUs(marvelBridge.editor.getClipStartTimeUs(clipId2));
                    // End time is clamped to the timeline duration, e.g. a clip ending at
                    // 12,000,000 us on a 10,000,000 us timeline ends at 10,000,000.
                    clip.setEndTimeUs(Math.min(marvelBridge.editor.getClipEndTimeUs(clipId2), this.trackManager.getTimelineDurationUs()));
                    clip.setClipId(clipId2);
                    // Duration limits and waveform requests happen only when the operator accepts
                    // the clip; rejected clips get neither.
                    if (trackOperation.addClip(clip)) {
                        if (clip instanceof PipClip) {
                            String path = marvelBridge.editor.getResPath(resId);
                            // Video pips are capped at their resource duration, while images get
                            // Long.MAX_VALUE as the cap.
                            if (VideoUtils.isVideo(path)) {
                                ((PipClip) clip).setMaxDuration(marvelBridge.editor.getResDurationUs(resId));
                            } else {
                                ((PipClip) clip).setMaxDuration(Long.MAX_VALUE);
                            }
                        } else if (clip instanceof MusicClip) {
                            // Music stores the full resource length and the source start offset
                            // alongside its timeline range.
                            long durationUs = marvelBridge.editor.getResDurationUs(resId);
                            ((MusicClip) clip).setSourceLengthUs(durationUs);
                            ((MusicClip) clip).setSourceStartUs(marvelBridge.editor.getClipSourceStartTimeUs(clipId2));
                            // clip is assigned more than once in the loop body, so the lambda
                            // needs this effectively final copy.
                            Clip current = clip;
                            requestWaveform(marvelBridge.editor.getResPath(resId), waveform -> applyWaveformToMusic(current, editorView, waveform));
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes the stored reference path to the container with false as the second argument; empty
     * paths are ignored.
     */
    private static void applyReferencePath(EditorExtraInfo editorExtraInfo, EditorView2 container) {
        if (!TextUtils.isEmpty(editorExtraInfo.mReferencePath)) {
            container.onResult(editorExtraInfo.mReferencePath, false);
        }
    }

    /**
     * Stores the waveform on the music clip, then rebinds the item at index 4, the same value
     * toTrackFlag uses for music, and refreshes the timeline.
     */
    private void applyWaveformToMusic(Clip clip, EditorView editorView, float[] waveform) {
        ((MusicClip) clip).setWaveform(waveform);
        editorView.bindItemAt(4, trackManager.getDataModel());
        editorView.updateTimeline(trackManager.getDataModel());
    }

    /**
     * The cache file name is the waveform directory plus the path's hashCode, so paths with equal
     * hashes share one file. An existing file is read in a task posted with id 1; otherwise
     * generation starts at once. An empty path or a null callback does nothing.
     */
    void requestWaveform(String mvPath, WaveformCallback callback) {
        if (!TextUtils.isEmpty(mvPath) && null != callback) {
            String audioKey = StoragePaths.getAudioWaveformDir() + mvPath.hashCode();
            if (FileUtils2.isFileExist(audioKey)) {
                ThreadUtils.post(1, () -> loadOrGenerateWaveform(audioKey, callback, mvPath));
            } else {
                generateWaveform(mvPath, callback);
            }
        }
    }

    /**
     * Recomputes the same key as requestWaveform, so the generated data is saved where later
     * requests look for it.
     */
    private void generateWaveform(String mvPath, WaveformCallback callback) {
        String audioKey = StoragePaths.getAudioWaveformDir() + mvPath.hashCode();
        ToolBox.generateAudioWaveform(new AudioWaveformParam(mvPath), new WaveformDataCallback(this, callback, audioKey));
    }

    /**
     * Reads the cached JSON float array. Empty or unparsable content falls back to regenerating
     * from the media, whose result overwrites the file.
     */
    private void loadOrGenerateWaveform(String audioKey, WaveformCallback callback, String mvPath) {
        String json = FileUtils2.readFromFile(audioKey);
        List<Float> clipWaveForms;
        try {
            clipWaveForms = JSON.parseArray(json, Float.class);
        } catch (RuntimeException e) {
            clipWaveForms = null;
        }
        if (null != clipWaveForms && clipWaveForms.size() > 0) {
            float[] waveform = new float[clipWaveForms.size()];
            for (int i = 0; i < clipWaveForms.size(); i++) {
                waveform[i] = clipWaveForms.get(i);
            }

            // The result reaches the callback through a task posted with id 2, the same id the
            // generator path uses.
            ThreadUtils.post(2, () -> deliverWaveform(callback, waveform));
        } else {
            generateWaveform(mvPath, callback);
        }
    }

    private static void deliverWaveform(WaveformCallback callback, float[] waveform) {
        callback.onGenerateAudioWaveComplete(waveform);
    }

    /**
     * Linear search that returns the first entry whose mClipId equals the clip id. Null entries
     * are skipped, and an empty id or a null list yields null.
     */
    private BaseData findMaterialDetail(String clipId, List<BaseData> list) {
        if (!TextUtils.isEmpty(clipId) && null != list) {
            for (BaseData value : list) {
                if (null == value) {
                    continue;
                }
                if (clipId.equals(value.mClipId)) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * Maps a clip type to its track flag: music 4, text 8, sticker 16, effect 64, pip 128,
     * progressBar 256. Anything else gives -1, which makes the caller skip the track.
     */
    private int toTrackFlag(String type) {
        int trackType = -1;
        if ("music".equals(type)) {
            trackType = 4;
        } else if ("sticker".equals(type)) {
            trackType = 16;
        } else if ("text".equals(type)) {
            trackType = 8;
        } else if ("pip".equals(type)) {
            trackType = 128;
        } else if ("effect".equals(type)) {
            trackType = 64;
        } else if ("progressBar".equals(type)) {
            trackType = 256;
        }
        return trackType;
    }

    /**
     * Receives waveform samples, either parsed from the cache file or produced by the generator.
     */
    interface WaveformCallback {

        void onGenerateAudioWaveComplete(float[] waveData);

    }
}

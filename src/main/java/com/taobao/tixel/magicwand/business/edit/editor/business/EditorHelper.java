/*
 * Rebuilds the editor's clip and track model from a project already loaded in the native editor,
 * plus optional extra info saved with it. fillTrackData runs three steps in order. First it
 * restores scale type, ratio, video size and per-clip material data, then loads the draft
 * resources. Next it builds one MainClipInfo per main clip, and finally music, sticker, text and
 * pip clip infos for the other clips. Each built clip is registered in the shared
 * TrackOperatorManager. Music clips also get an audio waveform that arrives asynchronously and
 * triggers a track view refresh.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

import android.text.TextUtils;

import com.alibaba.marvel.java.OnNativeDataCallback;
import com.alibaba.marvel.java.ScaleType;
import com.alibaba.marvel.toolbox.AudioWaveformParam;
import com.alibaba.marvel.toolbox.ToolBox;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.business.base.Session;
import com.taobao.tixel.magicwand.business.edit.BaseData;
import com.taobao.tixel.magicwand.business.edit.EditorUtils;
import com.taobao.tixel.magicwand.business.edit.OnEditCallback;
import com.taobao.tixel.magicwand.business.edit.ResourceInfo;
import com.taobao.tixel.magicwand.business.edit.editor.view.EditorView;
import com.taobao.tixel.magicwand.business.edit.filter.FilterData;
import com.taobao.tixel.magicwand.business.edit.model.data.BaseClip;
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;
import com.taobao.tixel.magicwand.business.edit.music.MusicClipInfo;
import com.taobao.tixel.magicwand.business.edit.pip.PipClipInfo;
import com.taobao.tixel.magicwand.business.edit.pip.PipTrackOperator;
import com.taobao.tixel.magicwand.business.edit.sticker.StickerClipInfo;
import com.taobao.tixel.magicwand.business.edit.transfer.TransferData;
import com.taobao.tixel.magicwand.business.edit.word.WordClipInfo;
import com.taobao.tixel.magicwand.business.marvel.MarvelBox;
import com.taobao.tixel.util.VideoUtils;
import com.taobao.tixel.util.thread.ThreadManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

class EditorHelper {
    /**
     * Every project query below goes through meEditor on this box.
     */
    private MarvelBox mMarvelBox;
    /**
     * Receives every rebuilt clip and supplies the clip editor, the per-clip operators and the
     * track data used for refreshes.
     */
    private TrackOperatorManager mOperatorManager;

    EditorHelper(MarvelBox marvelBox, TrackOperatorManager operatorManager) {
        mMarvelBox = marvelBox;
        mOperatorManager = operatorManager;
    }

    /**
     * Extra info and the draft load are handled before any clip is added to the operator manager,
     * and main clips are added before child clips.
     */
    void fillTrackData(EditorExtraInfo extraInfo, List<ResourceInfo> resourceInfos, EditorView editorView, OnEditCallback getCurrentModelCallback) {
        fillExtraInfo(extraInfo, resourceInfos, getCurrentModelCallback);
        fillMainClipInfo(extraInfo, editorView);
        fillChildClipsInfo(extraInfo, editorView);
    }

    private void fillExtraInfo(EditorExtraInfo extraInfo, List<ResourceInfo> resourceInfos, OnEditCallback getCurrentModelCallback) {
        // With null extra info these session settings are skipped, but the draft resources are
        // still loaded further down.
        if (extraInfo != null) {
            int scaleType = mMarvelBox.meEditor.getCanvasScaleType();

            // Only the center-inside scale type is pushed to Session and the callback; any other
            // canvas scale type leaves them unchanged.
            if (scaleType == ScaleType.kCenterInside.value()) {
                Session.setScaleType(scaleType);
                getCurrentModelCallback.changeScaleType(scaleType);
            }

            // The digit check keeps non-numeric text away from Integer.valueOf, e.g. "16" passes
            // but "-1" or "1.5" are ignored. A digit string beyond int range still reaches
            // valueOf, which throws NumberFormatException.
            if (!TextUtils.isEmpty(extraInfo.mRatioType) && TextUtils.isDigitsOnly(extraInfo.mRatioType)) {
                getCurrentModelCallback.changeRatio(Integer.valueOf(extraInfo.mRatioType));
            }

            if (!TextUtils.isEmpty(extraInfo.mVideoWidth) && TextUtils.isDigitsOnly(extraInfo.mVideoWidth)) {
                Session.setVideoWidth(Integer.valueOf(extraInfo.mVideoWidth));
            }

            if (!TextUtils.isEmpty(extraInfo.mVideoHeight) && TextUtils.isDigitsOnly(extraInfo.mVideoHeight)) {
                Session.setVideoHeight(Integer.valueOf(extraInfo.mVideoHeight));
            }
        }

        List<BaseData> baseDataList = extraInfo == null ? null : extraInfo.mMaterialDetailList;
        if (baseDataList != null) {
            for (BaseData data : baseDataList) {
                // Registers each saved material entry under its clip id so it can be looked up by
                // clip later.
                EditorUtils.putClipData(data.mClipId, data);
            }
        }

        mOperatorManager.getClipEditor().loadDraft(resourceInfos);
    }

    private void fillMainClipInfo(EditorExtraInfo extraInfo, EditorView editorView) {
        // Main clips are read in the order the native editor returns their ids, and each one is
        // added to the manager in that order.
        for (String mainClipId : mMarvelBox.meEditor.getMainClipIds()) {
            String resId = mMarvelBox.meEditor.getClipResId(mainClipId);
            // The matching saved material entry, if any, becomes this clip's transition.
            BaseData baseData = findTrackMaterialData(mainClipId, extraInfo == null ? null : extraInfo.mMaterialDetailList);
            MainClipInfo clipInfo = new MainClipInfo();
            clipInfo.setClipId(mainClipId);
            clipInfo.setPath(mMarvelBox.meEditor.getResPath(resId));
            clipInfo.setSourceStartTimeUs(mMarvelBox.meEditor.getClipSourceStartTimeUs(mainClipId));
            clipInfo.setStartTimeUs(mMarvelBox.meEditor.getClipStartTimeUs(mainClipId));
            clipInfo.setEndTimeUs(mMarvelBox.meEditor.getClipEndTimeUs(mainClipId));
            clipInfo.setSpeed(mMarvelBox.meEditor.getClipSpeed(mainClipId));
            // The engine volume is scaled by 100 and truncated, e.g. 0.755 becomes 75.
            clipInfo.setVolume((int) (mMarvelBox.meEditor.getClipVolume(mainClipId) * 100.0));
            // The source time is the full duration of the underlying resource, not the trimmed
            // clip length.
            clipInfo.setSourceTimeUs(mMarvelBox.meEditor.getResDurationUs(resId));
            if (baseData != null) {
                TransferData transferData = new TransferData();
                transferData.copy(baseData);
                clipInfo.setTransition(transferData);
            }
            fillMainCLipExtraInfo(clipInfo);
            mOperatorManager.addTrackInfo(clipInfo);
        }
        // Sound state is read once, after all main clips are registered.
        editorView.setSoundState(mOperatorManager.getClipEditor().isSoundOpen());
    }

    /**
     * Restores a filter only when the clip carries a filter id extra. The id must be numeric,
     * since Integer.valueOf throws otherwise, and the name may come back empty.
     */
    private void fillMainCLipExtraInfo(MainClipInfo clipInfo) {
        String tid = mMarvelBox.meEditor.getClipExtra(clipInfo.getClipId(), "qinpai_filter_id");
        if (!TextUtils.isEmpty(tid)) {
            FilterData filterData = new FilterData();
            filterData.mMaterialDetail = new MaterialDetail();
            filterData.mMaterialDetail.setName(mMarvelBox.meEditor.getClipExtra(clipInfo.getClipId(), "qinpai_filter_name"));
            filterData.mMaterialDetail.setTid(Integer.valueOf(tid));
            clipInfo.setFilterData(filterData);
        }
    }

    private void fillChildClipsInfo(EditorExtraInfo extraInfo, EditorView editorView) {
        List<String> autoWordClipIds = extraInfo == null ? null : extraInfo.mAutoWordClipIdList;
        // Falls back to the speech word list when the auto word list is null or empty.
        if (autoWordClipIds == null || autoWordClipIds.isEmpty()) {
            autoWordClipIds = extraInfo == null ? null : extraInfo.mSpeechWordClipIdList;
        }
        for (String clipId : mMarvelBox.meEditor.getAllClipIds("all")) {
            BaseClip baseClip = null;
            String clipType = mMarvelBox.meEditor.getClipType(clipId);
            // Clips with no type and main clips are skipped because main clips were already built
            // by fillMainClipInfo.
            if (TextUtils.isEmpty(clipType) || clipType.equals("main")) {
                continue;
            }
            String resId = mMarvelBox.meEditor.getClipResId(clipId);
            BaseData baseData = findTrackMaterialData(clipId, extraInfo == null ? null : extraInfo.mMaterialDetailList);
            // Only the types music, sticker, text and pip produce a clip info; any other type
            // leaves baseClip null and is skipped below.
            if ("music".equals(clipType)) {
                baseClip = new MusicClipInfo();
                ((MusicClipInfo) baseClip).setVolume((int) (mMarvelBox.meEditor.getClipVolume(clipId) * 100.0));
            } else if ("sticker".equals(clipType)) {
                baseClip = new StickerClipInfo();
            } else if ("text".equals(clipType)) {
                baseClip = new WordClipInfo();
                String text = mMarvelBox.meEditor.getContentText(clipId);
                ((WordClipInfo) baseClip).setText(text);
                baseClip.setClipName(text);
                // With neither word list present the auto-word flag is left at its default.
                if (autoWordClipIds != null) {
                    ((WordClipInfo) baseClip).setAutoWord(autoWordClipIds.contains(clipId));
                }
            } else if ("pip".equals(clipType)) {
                baseClip = new PipClipInfo();
                ((PipClipInfo) baseClip).setVolume((int) (mMarvelBox.meEditor.getClipVolume(clipId) * 100.0));
                baseClip.setPath(mMarvelBox.meEditor.getResPath(resId));
            }

            if (baseClip == null) {
                continue;
            }
            if (TextUtils.isEmpty(baseClip.getClipName())) {
                // A name not set from text falls back to the material name, or to "" when no
                // material entry matches.
                baseClip.setClipName(baseData == null || baseData.mMaterialDetail == null ? "" : baseData.mMaterialDetail.getName());
            }
            baseClip.setStartTimeUs(mMarvelBox.meEditor.getClipStartTimeUs(clipId));
            baseClip.setEndTimeUs(mMarvelBox.meEditor.getClipEndTimeUs(clipId));
            baseClip.setClipId(clipId);

            // Resource and waveform setup happens only for clips the manager accepted.
            boolean addTrackSuccess = mOperatorManager.addTrackInfo(baseClip);
            if (!addTrackSuccess) {
                continue;
            }
            if (baseClip instanceof PipClipInfo) {
                // Assumes the operator registered for a pip clip is a PipTrackOperator.
                PipTrackOperator pipTrackOperator = (PipTrackOperator) mOperatorManager.getOperatorOfClip(baseClip.getClipId());
                String resourcePath = mMarvelBox.meEditor.getResPath(resId);
                // Video resources use their real duration, while other pip resources get
                // Long.MAX_VALUE instead.
                long duration = VideoUtils.isVideo(resourcePath) ? mMarvelBox.meEditor.getResDurationUs(resId) : Long.MAX_VALUE;
                ((PipClipInfo) baseClip).setOriginalDurationUs(duration);
                pipTrackOperator.addResource(resourcePath, duration);
                pipTrackOperator.addMediaPath(resourcePath);
            } else if (baseClip instanceof MusicClipInfo) {
                long resDurationUs = mMarvelBox.meEditor.getResDurationUs(resId);
                MusicClipInfo musicClipInfo = (MusicClipInfo) baseClip;
                musicClipInfo.setOriginalDurationUs(resDurationUs);
                musicClipInfo.setSourceStartTimeUs(mMarvelBox.meEditor.getClipSourceStartTimeUs(clipId));
                // The waveform arrives later, so this lambda fills it in and then refreshes child
                // track 2 and the group view from the current track data.
                generateAudioWaveform(mMarvelBox.meEditor.getResPath(resId), waveform -> {
                    musicClipInfo.setWaveformByte(waveform);
                    editorView.refreshChildTrack(2, mOperatorManager.getTrackData());
                    editorView.refreshTrackMinGroupView(mOperatorManager.getTrackData());
                });
            }
        }
    }

    /**
     * Linear search returning the first entry whose clip id equals id, skipping null entries. It
     * returns null for a null or empty id, a null list or no match.
     */
    private BaseData findTrackMaterialData(String id, List<BaseData> baseDataList) {
        if (!TextUtils.isEmpty(id) && baseDataList != null) {
            for (BaseData baseData : baseDataList) {
                if (baseData == null) {
                    continue;
                }
                if (id.equals(baseData.mClipId)) {
                    return baseData;
                }
            }
        }
        return null;
    }

    /**
     * A null callback returns early, so no waveform is generated at all.
     */
    void generateAudioWaveform(String path, OnGenerateAudioWaveCallback callback) {
        if (callback == null) {
            return;
        }
        ToolBox.generateAudioWaveform(new AudioWaveformParam(path), new OnNativeDataCallback() {
            @Override
            public boolean onFrame(ByteBuffer byteBuffer, long presentationTimeMs, long duration) {
                // Reads the native bytes as little-endian floats, so a 400-byte buffer gives a
                // 100-element waveform array.
                FloatBuffer floatBuffer = byteBuffer.order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer();
                float[] waveform = new float[floatBuffer.limit()];
                floatBuffer.get(waveform);
                // Each onFrame call posts its own array, so the callback runs once per delivered
                // frame rather than inside the native callback.
                ThreadManager.post(2, () -> callback.onGenerateAudioWaveComplete(waveform));
                return false;
            }

            @Override
            public void onEnd(int i) {

            }
        });
    }

    /**
     * Receives the waveform samples decoded from one native frame.
     */
    interface OnGenerateAudioWaveCallback {
        void onGenerateAudioWaveComplete(float[] waveform);
    }
}

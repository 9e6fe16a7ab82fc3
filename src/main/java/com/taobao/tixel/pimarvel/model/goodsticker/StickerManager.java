/*
 * Manages stickers in two layers: a local StickerData2 model list and the engine editor, which
 * holds the actual clips plus string extras for name, logo URL and volume. Each engine add adopts
 * the new clip's parent as the current track id, so later adds land on the same track. Goods
 * stickers go through GoodStickerHelper and a template; plain and audio stickers go to the editor
 * directly. The three extras keys are written on add and on resource change and copied in
 * resolveSourcePath, so all of these must use the same keys.
 */
package com.taobao.tixel.pimarvel.model.goodsticker;

import android.text.TextUtils;

import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;
import com.taobao.tixel.pimarvel.clip.ClipEditStrategy;
import com.taobao.tixel.pimarvel.track.BaseClipTrack;

public class StickerManager extends BaseClipTrack<StickerDataList, StickerData2> {
    public StickerManager(EditorModelHolder modelHolder,
                          StickerDataList modelData,
                          ClipEditStrategy clipEditStrategy) {
        super(modelHolder, modelData, clipEditStrategy);
    }

    /**
     * Adds only to the local model. Volume 100 marks an audio sticker and -1 anything else.
     * placeClip positions the clip with 3000000 (3 s in microseconds) before addClip inserts it,
     * and enableAudio becomes the clip's enabled flag.
     */
    public void addSticker(String clipId, StickerMaterial2 selectedSticker, boolean enableAudio) {
        String name = selectedSticker.mMaterialDetail.getName();
        String path = selectedSticker.mMaterialPath;

        StickerData2 stickerData = new StickerData2();
        stickerData.setVolume(selectedSticker.isAudioSticker() ? 100 : -1);
        stickerData.setPath(path);
        stickerData.setClipId(clipId);
        stickerData.setSourceId(name);
        stickerData.setText(name);
        stickerData.setLogoUrl(selectedSticker.getHeaderUrl());
        stickerData.setStickerType(getStickerType(selectedSticker));
        stickerData.setEnabled(enableAudio);
        placeClip(stickerData, 3000000);

        addClip(stickerData);
    }

    public boolean updateStickerResource(String clipId, StickerMaterial2 selectedSticker) {
        String path = selectedSticker.mMaterialPath;
        // The engine reports success as 0. The clip's current source start and end are passed
        // back, so only the resource file changes.
        boolean changeResult = engine.editor.changeClipRes(clipId, path,
                engine.editor.getClipSourceStartTimeUs(clipId), engine.editor.getClipSourceEndTimeUs(clipId)) == 0;

        // Extras are rewritten only after a successful change, so a failed swap leaves the old
        // name, logo and volume in place.
        if (changeResult) {
            engine.editor.setClipExtra(clipId, "qinpai_qn_clip_name", selectedSticker.mMaterialDetail.getName());
            engine.editor.setClipExtra(clipId, "qinpai_qn_sticker_logo_url", selectedSticker.getHeaderUrl());
            engine.editor.setClipExtra(clipId, "qinpai_qn_clip_volume", String.valueOf(selectedSticker.isAudioSticker() ? 100 : -1));
        }

        StickerData2 stickerData = findClipById(clipId);
        // The local model is updated only when the engine change succeeded and the clip exists
        // locally; an unknown id still returns the engine result.
        if (changeResult && stickerData != null) {
            stickerData.setSourceId(selectedSticker.mMaterialDetail.getName());
            stickerData.setLogoUrl(selectedSticker.getHeaderUrl());
            stickerData.setStickerType(getStickerType(selectedSticker));
        }
        return changeResult;
    }

    /**
     * Goods takes precedence over audio, so a material that is both gets 2.
     */
    private int getStickerType(StickerMaterial2 selectedSticker) {
        return selectedSticker.isGoodSticker() ? 2 : (selectedSticker.isAudioSticker() ? 1 : 0);
    }


    public String addStickerToTrack(StickerMaterial2 stickerMaterial) {
        // In whole-timeline mode the sticker spans 0 to the controller's end time. Otherwise it
        // starts at controller.getDuration() and gets 3000000 as its end.
        boolean isWholeTrack = context.getTimeline().isWholeTimeline();

        long startTimeUs = isWholeTrack ? 0 : controller.getDuration();
        long endTimeUs = isWholeTrack ? controller.getEndTime() : 3000000;

        String trackId = getOrCreateStickerTrack();
        String clipId = GoodStickerHelper.Companion.addStickerClip(engine, trackId, startTimeUs, endTimeUs, stickerMaterial.mMaterialDetail.getName(), stickerMaterial.mMaterialPath, stickerMaterial.getHeaderUrl(), 1);

        // The track id is taken from the new clip's parent, so the manager follows whichever track
        // the engine placed the clip on.
        String newTrackId = engine.editor.getParentId(clipId);
        setTrackId(newTrackId);

        engine.editor.selectMainProject();
        return clipId;
    }


    /**
     * Never returns null. It reuses the current track id, otherwise asks the engine for a new
     * "sticker" track, and falls back to "" if that also yields nothing.
     */
    private String getOrCreateStickerTrack() {
        String trackId = getTrackIdOrEmpty();
        if (TextUtils.isEmpty(trackId)) {
            trackId = engine.editor.addTrack("sticker");
        }
        if (TextUtils.isEmpty(trackId)) {
            trackId = "";
        }
        return trackId;
    }


    /**
     * Unlike the goods path, this uses the current track id as is, without creating a track. It
     * then scales the clip to 0.5 and writes the three extras that updateStickerResource and
     * resolveSourcePath also maintain.
     */
    public String addSimpleStickerClip(StickerMaterial2 selectedSticker) {
        boolean isWholeTrack = context.getTimeline().isWholeTimeline();

        long startTimeUs = isWholeTrack ? 0 : controller.getDuration();
        long endTimeUs = isWholeTrack ? controller.getEndTime() : 3000000;
        String currentTrackId = getTrackIdOrEmpty();
        String currentClipId = engine.editor.addStickerClip(currentTrackId, selectedSticker.mMaterialPath, startTimeUs, endTimeUs);

        String parentId = engine.editor.getParentId(currentClipId);
        setTrackId(parentId);

        engine.editor.setScale(currentClipId, 0.5f);
        engine.editor.setClipExtra(currentClipId, "qinpai_qn_clip_name", selectedSticker.mMaterialDetail.getName());
        engine.editor.setClipExtra(currentClipId, "qinpai_qn_sticker_logo_url", selectedSticker.getHeaderUrl());
        engine.editor.setClipExtra(currentClipId, "qinpai_qn_clip_volume", String.valueOf(selectedSticker.isAudioSticker() ? 100 : -1));

        return currentClipId;
    }

    /**
     * Always starts at controller.getDuration() with 3000000 as the end, ignoring whole-timeline
     * mode. The engine clip is created from the helper's Marvel JSON path, while the material's
     * own path only feeds applyStickerTemplate.
     */
    public String addGoodStickerClip(StickerMaterial2 stickerMaterial) {
        long start = controller.getDuration();
        long end = 3000000;
        String trackId = getOrCreateStickerTrack();
        String currentClipId = GoodStickerHelper.Companion.addStickerClip(engine, trackId, start, end, stickerMaterial.mMaterialDetail.getName(), GoodStickerHelper.Companion.getMarvelJsonPath(), stickerMaterial.getHeaderUrl(), 2);

        String parentId = engine.editor.getParentId(currentClipId);
        setTrackId(parentId);

        if (TextUtils.isEmpty(currentClipId)) {
            return null;
        }

        engine.editor.setScale(currentClipId, 0.7f);
        engine.editor.setClipExtra(currentClipId, "qinpai_qn_subproject_clip_type", "good_sticker");
        engine.editor.setClipExtra(currentClipId, "qinpai_qn_text", stickerMaterial.mMaterialDetail.getName());

        engine.editor.selectMainProject();

        if (!GoodStickerHelper.Companion.applyStickerTemplate(engine, currentClipId, stickerMaterial.mMaterialPath, stickerMaterial.mMaterialDetail)) {
            return null;
        }

        return currentClipId;
    }


    @Override
    public String resolveSourcePath(String newClipId) {
        // When the base class resolves a non-empty id, the name, logo and volume extras of
        // newClipId are copied onto it so it keeps the sticker's display data; an empty result is
        // returned without copying.
        String resolvePath = super.resolveSourcePath(newClipId);
        if (!TextUtils.isEmpty(resolvePath)) {
            String clipName = engine.editor.getClipExtra(newClipId, "qinpai_qn_clip_name");
            String logoUrl = engine.editor.getClipExtra(newClipId, "qinpai_qn_sticker_logo_url");
            String volume = engine.editor.getClipExtra(newClipId, "qinpai_qn_clip_volume");
            engine.editor.setClipExtra(resolvePath, "qinpai_qn_clip_name", clipName);
            engine.editor.setClipExtra(resolvePath, "qinpai_qn_sticker_logo_url", logoUrl);
            engine.editor.setClipExtra(resolvePath, "qinpai_qn_clip_volume", volume);
        }
        return resolvePath;
    }
}

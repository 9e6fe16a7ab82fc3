/*
 * Edits sticker clips through the editor engine. Each add method gets a track from getTrackId2,
 * inserts a clip at the timeline cursor, reads the clip's actual track back into setTrackId,
 * writes display metadata as clip extras and commits. updateStickerClip swaps an existing clip's
 * resource and mirrors the metadata into the extras and the cached StickerTextData. getClipSource
 * copies the same extras onto the clip id the base class returns.
 */
package com.taobao.tixel.magicwand.business.edit.sticker;

import android.text.TextUtils;

import com.taobao.tixel.magicwand.business.edit.editor.business.ActionState;
import com.taobao.tixel.magicwand.business.edit.model.operation.ClipOperation;
import com.taobao.tixel.magicwand.business.edit.model.operation.OperationEnvironment;
import com.taobao.tixel.magicwand.business.edit.model.strategy.EditStrategy;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;

public class StickerOperation extends ClipOperation<StickerModel, StickerTextData> {

    public StickerOperation(MarvelBox editor, StickerModel data, EditStrategy strategy, OperationEnvironment environment )
    {
        super(editor, data, strategy, environment);
    }

    /**
     * Reuses the stored track id or asks the editor to add a "sticker" track. Any empty or null
     * result becomes "", so callers never get null. The id is not stored here; callers do that
     * after adding the clip.
     */
    private String getTrackId2()
    {
        String trackIdLocal = getTrackIdOrEmpty();
        if (TextUtils.isEmpty(trackIdLocal)) {
            trackIdLocal=engine.editor.addTrack("sticker");
        }

        if (TextUtils.isEmpty(trackIdLocal)) {
            return "";
        }

        return trackIdLocal;
    }

    /**
     * Good stickers win over audio ones: 2 for good, 1 for audio, 0 otherwise.
     */
    private int getStickerType(StickerData information) {
        if (information.isGoodSticker()) {
            return 2;
        } else if (information.isAudioSticker()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    protected void applyAction(StickerTextData sticker, ActionState value) {
        // The action value must carry a StickerData; only the source id and logo of the existing
        // sticker are refreshed.
        StickerData stickerInfo = (StickerData) value.mValue;
        sticker.setSourceId(stickerInfo.mMaterialDetail.getName());
        sticker.setLogoUrl(stickerInfo.getHeaderUrl());
    }

    /**
     * Unlike the other add methods, this builds the clip model in memory and hands it to addClip.
     * Audio stickers get volume 100, all others -1.
     */
    public void addStickerToTimeline(final String clipId, StickerData info) {
        String materialName = info.mMaterialDetail.getName();
        final String path = info.mMaterialPath;
        StickerTextData sticker = new StickerTextData();
        sticker.setVolume(info.isAudioSticker() ? 100 : -1);
        sticker.setPath(path);
        sticker.setClipId(clipId);
        sticker.setSourceId(materialName);
        sticker.setText(materialName);
        sticker.setTid(String.valueOf(info.mMaterialDetail.getTid()));
        sticker.setLogoUrl(info.getHeaderUrl());
        sticker.setGoodStickerType(getStickerType(info));
        trimClipToPlayhead(sticker, 3000000L);
        addClip(sticker);
    }

    public boolean updateStickerClip(String clipId, StickerData stickerInfo) {

        String path = stickerInfo.mMaterialPath;
        // Keeps the clip's current source start and end times and treats a return of 0 as success.
        // Extras and the cached model change only then.
        final boolean result = engine.editor.changeClipRes(clipId, path, engine.editor.getClipSourceStartTimeUs(clipId), engine.editor.getClipSourceEndTimeUs(clipId)) == 0;
        if(result)
        {
            engine.editor.setClipExtra(clipId, "qinpai_clip_name", stickerInfo.mMaterialDetail.getName());
            engine.editor.setClipExtra(clipId, "qinpai_sticker_logo_url", stickerInfo.getHeaderUrl());
            engine.editor.setClipExtra(clipId, "qinpai_clip_volume", String.valueOf(stickerInfo.isAudioSticker() ? 100 : -1));
            engine.editor.setClipExtra(clipId, "qinpai_sticker_type", stickerInfo.isAudioSticker() ? String.valueOf(1) :String.valueOf(0));
        }

        StickerTextData sticker = getClipById(clipId);
        if(result && sticker != null)
        {
            sticker.setSourceId(stickerInfo.mMaterialDetail.getName());
            sticker.setLogoUrl(stickerInfo.getHeaderUrl());
            sticker.setGoodStickerType(stickerInfo.isAudioSticker() ? 1 : 0 );
        }

        return result;
    }

    public String addStickerTrack(StickerData stickerInfo) {
        String trackIdLocal = getTrackId2();

        String clipId = StickerDataHelper.Companion.addStickerClip(engine, trackIdLocal,
                timeline.getCursorTimeUs(), 3000000L,
                stickerInfo.mMaterialDetail.getName(),
                stickerInfo.mMaterialPath, stickerInfo.getHeaderUrl(),
                1);

        // Reading the track back from the clip keeps the stored id matched to the track the engine
        // actually used, including a newly created one.
        trackIdLocal = engine.editor.getTrackIdOfClip(clipId);

        setTrackId(trackIdLocal);

        engine.editor.commit();
        return clipId;
    }


    public String addSimpleStickerClip(StickerData information) {

        long ts = timeline.getCursorTimeUs();
        String trackIdLocal = getTrackId2();

        String clipId = engine.editor.addStickerClip(trackIdLocal, information.mMaterialPath, ts, 3000000L);
        trackIdLocal = engine.editor.getTrackIdOfClip(clipId);
        setTrackId(trackIdLocal);

        // Plain stickers start at half scale, and their type extra is written as 0 whatever the
        // sticker kind.
        float scale = 0.5f;
        engine.editor.setScale(clipId, scale);
        engine.editor.setClipExtra(clipId, "qinpai_clip_name", information.mMaterialDetail.getName());
        engine.editor.setClipExtra(clipId, "qinpai_sticker_logo_url", information.getHeaderUrl());
        engine.editor.setClipExtra(clipId, "qinpai_clip_volume", String.valueOf(information.isAudioSticker() ? 100 : -1));
        engine.editor.setClipExtra(clipId, "qinpai_sticker_type", String.valueOf(0));

        engine.editor.commit();
        return clipId;
    }


    public String addGoodStickerProject(StickerData stickerInfo) {
        String trackIdLocal = getTrackId2();
        // The clip is created from the helper's shared Marvel JSON path; the sticker's own
        // material path is applied afterwards through applyMaterialDetail.
        String clipId = StickerDataHelper.Companion.addStickerClip(engine, trackIdLocal,
                timeline.getCursorTimeUs(), 3000000L, stickerInfo.mMaterialDetail.getName(),
                StickerDataHelper.Companion.getMarvelJsonPath(),
                stickerInfo.getHeaderUrl(), 2);

        trackIdLocal = engine.editor.getTrackIdOfClip(clipId);
        setTrackId(trackIdLocal);

        // An empty clip id means the insert failed; null is returned before anything is committed.
        if(TextUtils.isEmpty(clipId)) {
            return null;
        }

        engine.editor.setScale(clipId, 0.7F);
        engine.editor.setClipExtra(clipId, "qinpai_subproject_clip_type", "good_sticker");

        engine.editor.setClipExtra(clipId, "qinpai_text", stickerInfo.mMaterialDetail.getName());
        engine.editor.commit();
        // Null is also returned when applying the material to the committed clip fails.
        if (!StickerDataHelper.Companion.applyMaterialDetail(engine, clipId, stickerInfo.mMaterialPath, stickerInfo.mMaterialDetail)) {
            return null;
        }

        return clipId;
    }

    @Override
    public String getClipSource(String clipId) {
        // When the base class returns a non-empty clip id, the source clip's name, logo and volume
        // extras are copied onto it, so the new clip keeps its sticker metadata. The type extra is
        // not copied.
        String ret = super.getClipSource(clipId);

        if(!TextUtils.isEmpty(ret)) {
            String stickerInfoName = engine.editor.getClipExtra(clipId, "qinpai_clip_name");
            String stickLogoUrl = engine.editor.getClipExtra(clipId, "qinpai_sticker_logo_url");
            String stickerVolume = engine.editor.getClipExtra(clipId, "qinpai_clip_volume");

            engine.editor.setClipExtra(ret, "qinpai_clip_name", stickerInfoName);
            engine.editor.setClipExtra(ret, "qinpai_sticker_logo_url", stickLogoUrl);
            engine.editor.setClipExtra(ret, "qinpai_clip_volume", stickerVolume);

        }

        return ret;
    }


}

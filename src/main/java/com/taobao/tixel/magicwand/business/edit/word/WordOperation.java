package com.taobao.tixel.magicwand.business.edit.word;

import android.text.TextUtils;

import com.taobao.tixel.magicwand.business.edit.EditorUtils;
import com.taobao.tixel.magicwand.business.edit.editor.business.ActionState;
import com.taobao.tixel.magicwand.business.edit.model.operation.ClipOperation;
import com.taobao.tixel.magicwand.business.edit.model.operation.OperationEnvironment;
import com.taobao.tixel.magicwand.business.edit.model.strategy.EditStrategy;
import com.taobao.tixel.magicwand.business.edit.word.templete.WordTempData;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;

import java.util.ArrayList;
import java.util.List;

/**
 * Operations on one text track of WordItem clips: plain words, recognised words and word
 * templates. The engine hands out the clip ids, and the track id follows the track the engine put
 * the clip on. The word type is kept in the "qinpai_word_type" extra: 1 plain, 2 recognised, 6
 * template, 7 AI text.
 */
public class WordOperation extends ClipOperation<WordTrackData, WordItem> {
    /**
     * 3,000,000 us = 3 s, the length of a word or template added at the playhead.
     */
    private static final long WORD_DURATION_US = 3000000L;

    public WordOperation(MarvelBox engine, WordTrackData track, EditStrategy strategy, OperationEnvironment environment) {
        super(engine, track, strategy, environment);
    }

    /**
     * Only Integer values are applied, as volume in percent.
     */
    @Override
    protected void applyAction(WordItem clip, ActionState action) {
        if (action.mValue instanceof Integer) {
            clip.setVolume((Integer) action.mValue);
        }
    }

    public void forbidNotify(boolean forbid) {
        engine.editor.forbidNotify(forbid);
    }

    /**
     * Adds an empty word at the playhead. Returns "" when the engine or the track refuses it.
     */
    public String addEmptyWordClip() {
        String clipId = engine.editor.addTextClip(getTrackIdOrEmpty(), "", timeline.getCursorTimeUs(), WORD_DURATION_US);
        if (TextUtils.isEmpty(clipId)) {
            return "";
        }
        setTrackId(engine.editor.getTrackIdOfClip(clipId));
        engine.editor.setClipExtra(clipId, "qinpai_word_type", String.valueOf(1));
        WordItem item = new WordItem();
        item.setClipId(clipId);
        item.setText("");
        item.setType(1);
        trimClipToPlayhead(item, WORD_DURATION_US);
        return addClip(item) ? clipId : "";
    }

    /**
     * Adds a word with the given text and range. The engine shows the wrapped text; the raw text
     * is kept on the item and in "qinpai_auto_word_text".
     */
    public String addWordClip(String text, long startTimeUs, long durationUs, int wordType) {
        String clipId = engine.editor.addTextClip(getTrackIdOrEmpty(), EditorUtils.wrapText(text), startTimeUs, durationUs);
        if (TextUtils.isEmpty(clipId)) {
            return "";
        }
        setTrackId(engine.editor.getTrackIdOfClip(clipId));
        engine.editor.setClipExtra(clipId, "qinpai_word_type", String.valueOf(wordType));
        engine.editor.setClipExtra(clipId, "qinpai_auto_word_text", text);
        WordItem item = new WordItem();
        item.setClipId(clipId);
        item.setText(text);
        item.setSourceId(text);
        item.setType(wordType);
        trimClip(item, startTimeUs, durationUs);
        return addClip(item) ? clipId : "";
    }

    /**
     * The item's text changes only when the engine accepts the new text.
     */
    public void setClipText(WordItem clip, String text) {
        if (TextUtils.isEmpty(clip.getClipId())) {
            return;
        }
        if (isSuccess(engine.editor.setText(clip.getClipId(), text))) {
            clip.setText(text);
        }
    }

    /**
     * Deletes the recognised words (type 2). The list is copied first because deleting changes it.
     */
    public void removeInvalidClips() {
        List<WordItem> clips = new ArrayList<>(getClips());
        for (WordItem clip : clips) {
            if (clip.getType2() == 2) {
                deleteClip(clip.getClipId());
            }
        }
    }

    /**
     * Adds the template's sub-project at the playhead (attachTemplate records it on the track once the pick is
     * confirmed). Returns "" when the engine refuses it.
     */
    public String addTemplateClip(WordTempData data) {
        String trackId = getTrackIdOrEmpty();
        if (TextUtils.isEmpty(trackId)) {
            trackId = engine.editor.addTrack("text");
            setTrackId(trackId);
        }
        String clipId = engine.editor.addSubProjectClip(trackId, data.mMaterialPath, timeline.getCursorTimeUs(), 0L, WORD_DURATION_US);
        if (TextUtils.isEmpty(clipId)) {
            return "";
        }
        engine.editor.setScale(clipId, 0.7f);
        engine.editor.setClipExtra(clipId, "qinpai_subproject_clip_type", "word_template");
        engine.editor.setClipExtra(clipId, "qinpai_word_type", String.valueOf(6));
        setTemplateExtras(clipId, data);
        return clipId;
    }

    /**
     * Records an engine template clip on this track, starting at the playhead.
     */
    public void attachTemplate(String clipId, WordTempData data) {
        WordItem item = new WordItem();
        item.setClipId(clipId);
        item.setPath(data.mMaterialPath);
        item.setSourceId(data.mMaterialDetail.getName());
        item.setTid(String.valueOf(data.mMaterialDetail.getTid()));
        item.setType(6);
        trimClipToPlayhead(item, WORD_DURATION_US);
        addClip(item);
    }

    /**
     * Swaps the template of an existing clip. The id and name extras change only when the engine
     * took the new material.
     */
    public void setTemplateInfo(String clipId, WordTempData data) {
        if (engine.editor.changeClip(clipId, data.mMaterialPath)) {
            setTemplateExtras(clipId, data);
        }
    }

    private void setTemplateExtras(String clipId, WordTempData data) {
        engine.editor.setClipExtra(clipId, "qinpai_word_template_id", String.valueOf(data.mMaterialDetail.getTid()));
        engine.editor.setClipExtra(clipId, "qinpai_word_template_name", data.mMaterialDetail.getName());
    }
}

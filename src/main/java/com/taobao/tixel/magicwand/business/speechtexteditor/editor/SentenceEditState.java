/*
 * Holds the editing state for a list of sentences: clip ids and edited texts keyed by sentence,
 * original and edited text pairs, and the current and playing flags. Edited texts wait in
 * editedTexts until applyEdits copies them into each sentence's mText. buildClips turns the
 * sentences that have clip ids into WordItem clips timed by each sentence's start and end. The
 * current-sentence methods mark as current each sentence whose time span contains a playback time.
 */
package com.taobao.tixel.magicwand.business.speechtexteditor.editor;

import android.text.TextUtils;

import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.word.WordItem;
import com.taobao.tixel.magicwand.business.speecheditor.Sentences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SentenceEditState {

    /**
     * Each pair starts as {original mText, null}, and putEditedText later fills slot 1. The list
     * is kept by reference.
     */
    SentenceEditState(List<Sentences> sentences1) {
        sentences = sentences1;
        for (Sentences s : sentences) {
            textPairs.put(s, new String[]{s.mText, null});
        }
    }

    void putClipId(Sentences s, String clipId) {
        clipIds.put(s, clipId);
    }

    void putEditedText(Sentences s, String text) {
        editedTexts.put(s, text);
        // s must be one of the constructor's sentences, because only those have a text pair for
        // this write to fill.
        textPairs.get(s)[1] = text;
    }

    /**
     * Returns null when no clip id has been stored. Otherwise the clips follow sentence-list order
     * and skip sentences with a null or empty id, so the result can still be empty.
     */
    public List<Clip> buildClips() {
        if (clipIds.isEmpty()) {
            return null;
        }
        List<Clip> newClips = new ArrayList<>();
        for (int i = 0; i < sentences.size(); i++) {

            Sentences sentences1 = sentences.get(i);
            String clipId = clipIds.get(sentences1);
            if (!TextUtils.isEmpty(clipId)) {
                Clip item = new WordItem();
                item.setClipId(clipId);
                item.setStartTimeUs(sentences1.mStartTime);
                item.setEndTimeUs(sentences1.mEndTime);
                newClips.add(item);
            }
        }
        return newClips;
    }

    List<String> getClipIdList() {
        List<String> clipIdList = new ArrayList<>();
        // The ids come out in HashMap iteration order, not in sentence order.
        for (Map.Entry<Sentences, String> pair : clipIds.entrySet()) {
            clipIdList.add(pair.getValue());
        }
        return clipIdList;
    }

    void unPlayAll() {
        for (Sentences s : sentences) {
            s.unPlaying();
        }
    }

    boolean hasEdits() {
        return !editedTexts.isEmpty();
    }

    void clearEdits() {
        // Only the pending edits are dropped; textPairs keeps the edited texts it has already
        // recorded.
        editedTexts.clear();
    }

    void applyEdits() {
        for (int i = 0; i < sentences.size(); i++) {
            // A null entry means the sentence has no edit, so it keeps its text.
            if (editedTexts.get(sentences.get(i)) != null) {
                sentences.get(i).mText = editedTexts.get(sentences.get(i));
            }
        }
    }

    Map<Sentences, String> getEditedTexts() {
        return editedTexts;
    }

    Map<Sentences, String[]> getTextPairs() {
        return textPairs;
    }

    List<Sentences> getSentences() {
        return sentences;
    }

    // Returns the index of the sentence that just became current, or -1 if throttled or unchanged.
    int updateCurrentSentence(long time) {
        // Any call within 300_000 of the last accepted time is skipped, in either direction. If
        // times are in microseconds, as the setStartTimeUs calls in buildClips suggest, that is
        // 0.3 s. lastUpdateTime starts at 0, so a first call at time 100_000 returns -1.
        if (Math.abs(time - lastUpdateTime) < 300_000L) {
            return -1;
        }
        lastUpdateTime = time;
        int activePos = -1;
        for (int i = 0; i < sentences.size(); i++) {
            Sentences s = sentences.get(i);
            // The start is inclusive and the end exclusive: at a time equal to one sentence's end
            // and the next one's start, only the next matches. A sentence that is already current
            // yields no index, and when several sentences become current, the last one's index is
            // returned.
            if (time >= s.mStartTime && time < s.mEndTime) {
                if (!s.isCurrent()) {
                    s.setCurrent();
                    activePos = i;
                }
            } else {
                s.unCurrent();
            }
        }
        return activePos;
    }

    /**
     * Uses the same matching without the throttle or the already-current check. It returns the
     * last matching index even if that sentence did not change, or -1 when no sentence spans the
     * time.
     */
    int forceUpdateCurrentSentence(long time) {
        lastUpdateTime = time;
        int activePos = -1;
        for (int i = 0; i < sentences.size(); i++) {
            Sentences s = sentences.get(i);
            if (time >= s.mStartTime && time < s.mEndTime) {
                s.setCurrent();
                activePos = i;
            } else {
                s.unCurrent();
            }
        }
        return activePos;
    }

    String getClipId(Sentences sentence) {
        return clipIds.get(sentence);
    }

    void setCurrentOnly(Sentences sentences1) {
        for (Sentences s : sentences) {
            if (s == sentences1) {
                s.setCurrent();
            } else {
                s.unCurrent();
            }
        }
    }

    /**
     * Compares by reference and clears both the current and playing flags on every other sentence.
     */
    void setPlayingOnly(Sentences sentences1) {
        for (Sentences s : sentences) {
            if (s == sentences1) {
                s.setCurrent();
                s.playing();
            } else {
                s.unCurrent();
                s.unPlaying();
            }
        }
    }

    private Map<Sentences, String> clipIds = new HashMap<>();
    private Map<Sentences, String[]> textPairs = new HashMap<>();
    private Map<Sentences, String> editedTexts = new HashMap<>();
    private List<Sentences> sentences;
    private long lastUpdateTime;
}

/*
 * Holds the editor's sentence list and per-sentence state: the word clip id of each sentence, the
 * edits made since the last clear, and a long-lived original/new text pair. The select, play and
 * progress methods walk the whole list and set or clear each sentence's current and playing flags,
 * matching by reference or by time. handlePlayProgressChanged runs at most one scan per 300 ms of
 * movement, while findIndex always scans and resets that throttle. Edits enter through
 * putChangeCache and reach the sentences only when updateSentencesListText copies them in.
 */
package com.taobao.tixel.magicwand.business.speechtexteditor.editor;

import android.text.TextUtils;

import com.taobao.tixel.magicwand.business.edit.model.data.BaseClip;
import com.taobao.tixel.magicwand.business.edit.word.WordClipInfo;
import com.taobao.tixel.magicwand.business.speecheditor.Sentences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class SpeechTextEditorModel {
    private List<Sentences> mSentencesList;

    //<Sentences,wordClipId>
    private Map<Sentences, String> mWordClipIdMap = new HashMap<>();
    //lasting change cache  key sentence value [original text, new text]
    private Map<Sentences, String[]> mLastingChangeCache = new HashMap<>();
    /**change cache  key sentence value new text*/
    private Map<Sentences, String> mChangeCache = new HashMap<>();
    /**
     * Time of the last progress scan in microseconds. It starts at 0 and is set by both
     * handlePlayProgressChanged and findIndex.
     */
    private long mLastProgressTimeUs;

    /**
     * Seeds [original text, null] for every sentence. putChangeCache works only for sentences from
     * this list; any other key makes get return null and the array index throw.
     */
    SpeechTextEditorModel(List<Sentences> list) {
        mSentencesList = list;
        for (Sentences sentence : mSentencesList) {
            mLastingChangeCache.put(sentence, new String[] {sentence.mText, null});
        }
    }

    List<Sentences> getSentencesList() {
        return mSentencesList;
    }

    List<String> getWordClipIdList() {
        // Ids come out in HashMap order, not sentence order.
        List<String> list = new ArrayList<String>();
        Iterator<Map.Entry<Sentences, String>> iterator = mWordClipIdMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Sentences, String> next = iterator.next();
            list.add(next.getValue());
        }
        return list;
    }

    /**
     * 记录句子关联的字幕特效id
     *
     * @param sentences
     * @param wordClipId
     */
    void putWordClipId(Sentences sentences, String wordClipId) {
        mWordClipIdMap.put(sentences, wordClipId);
    }

    String getWordClipId(Sentences sentences) {
        return mWordClipIdMap.get(sentences);
    }

    void selectSentences(Sentences sentences) {
        for (Sentences item : mSentencesList) {
            // Matches by reference, not equals. A sentence that is not in the list leaves every
            // item un-current.
            if (item == sentences) {
                item.setCurrent();
            } else {
                item.unCurrent();
            }
        }
    }

    void playSentences(Sentences sentences) {
        for (Sentences item : mSentencesList) {
            if (item == sentences) {
                item.setCurrent();
                item.playing();
            } else {
                item.unCurrent();
                item.unPlaying();
            }
        }
    }

    void pauseAllSentences() {
        for (Sentences item : mSentencesList) {
            item.unPlaying();
        }
    }

    void putChangeCache(Sentences mCurSentence, String text) {
        mChangeCache.put(mCurSentence, text);
        // Slot 1 keeps the latest text even after clearChangeCache empties mChangeCache.
        mLastingChangeCache.get(mCurSentence)[1] = text;
    }

    boolean hasDataChanged() {
        return !mChangeCache.isEmpty();
    }

    void clearChangeCache() {
        mChangeCache.clear();
    }

    /**
     * 处理播放进度变化，返回当前句子的index
     *
     * @param curTimeUs
     */
    int handlePlayProgressChanged(long curTimeUs) {
        // Example: the last scan ran at 1,000,000us. A call at 1,200,000 differs by 200,000, so it
        // returns -1 with no update. A call at 1,400,000 runs the scan and becomes the new
        // baseline. Backward seeks are throttled the same way.
        long diff = Math.abs(curTimeUs - mLastProgressTimeUs);
        if (diff < 300 * 1000) {
            return -1;
        } else {
            mLastProgressTimeUs = curTimeUs;
        }

        // Returns an index only when a sentence becomes current on this pass; if the sentence
        // under the cursor was already current, the result is -1. Each range includes its start
        // and excludes its end.
        int index = -1;
        for (int i = 0; i < mSentencesList.size(); i++) {
            Sentences item = mSentencesList.get(i);
            if (curTimeUs >= item.mStartTime && curTimeUs < item.mEndTime) {
                if (!item.isCurrent()) {
                    item.setCurrent();
                    index = i;
                }
            } else {
                item.unCurrent();
            }
        }
        return index;
    }

    /**
     * 查找当前播放位置的句子index
     *
     * @param curTimeUs
     * @return
     */
    int findIndex(long curTimeUs) {
        // Never throttled, and it reports the match even if that sentence was already current.
        mLastProgressTimeUs = curTimeUs;

        int index = -1;
        for (int i = 0; i < mSentencesList.size(); i++) {
            Sentences item = mSentencesList.get(i);
            if (curTimeUs >= item.mStartTime && curTimeUs < item.mEndTime) {
                item.setCurrent();
                index = i;
            } else {
                item.unCurrent();
            }
        }
        return index;
    }

    /**
     * 更新mSentencesList数据为编辑后的
     */
    void updateSentencesListText() {
        for (int i = 0; i < mSentencesList.size(); i++) {
            // Null entries are skipped, so unedited sentences keep their text.
            if (mChangeCache.get(mSentencesList.get(i)) != null) {
                mSentencesList.get(i).mText =
                    mChangeCache.get(mSentencesList.get(i));
            }
        }
    }

    Map<Sentences, String> getChangeCache() {
        return mChangeCache;
    }

    Map<Sentences, String[]> getLastingChangeCache() {
        return mLastingChangeCache;
    }

    public List<BaseClip> getWordClipList() {
        // Returns null when no id was ever recorded. Otherwise clips follow sentence order, skip
        // null or empty ids, and take each sentence's start and end times.
        if (mWordClipIdMap.isEmpty()) {
            return null;
        }
        List<BaseClip> list = new ArrayList<>();
        for (int i = 0; i < mSentencesList.size(); i++) {
            Sentences sentences = mSentencesList.get(i);
            String wordClipId = mWordClipIdMap.get(sentences);
            if (!TextUtils.isEmpty(wordClipId)) {
                WordClipInfo clipInfo = new WordClipInfo();
                clipInfo.setClipId(wordClipId);
                clipInfo.setStartTimeUs(sentences.mStartTime);
                clipInfo.setEndTimeUs(sentences.mEndTime);
                list.add(clipInfo);
            }
        }
        return list;
    }
}

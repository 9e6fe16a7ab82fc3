/*
 * Turns a JSON transcript into Sentences placed on the editing timeline, and offers helpers for
 * timing after word deletion and for subtitles. parseData first sets the last sentence's end from
 * the clip duration, then handleSuccessiveSentences fills gaps between sentences, and only then
 * scales every sentence and word time by 1000 and shifts it by startTime, so the gap thresholds
 * are compared in the JSON's own units. getActualTime and getSentencesActualTime map times to a
 * timeline with deleted words removed. addSubtitle adds a text clip to MarvelBox's editor, with
 * its text broken into lines by getMultiLineText and its times divided by the playback speed.
 */
package com.taobao.tixel.magicwand.business.speecheditor.editor;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.magicwand.business.edit.word.WordEditorHelper;
import com.taobao.tixel.magicwand.business.marvel.MarvelBox;
import com.taobao.tixel.magicwand.business.speecheditor.Sentences;
import com.taobao.tixel.magicwand.business.speechtexteditor.header.TextPosAndScaleInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechEditorHelper {
    /**
     * Returns null for empty or unparsable JSON. startIndex numbers the sentences, startTime
     * offsets all times, and duration bounds them in the scaled unit.
     */
    static List<Sentences> parseData(long startTime, int startIndex,
                                     long duration, String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            List<Sentences> list = JSON.parseArray(jsonObject.getString("sentences"),
                    Sentences.class);
            if (!list.isEmpty()) {
                // duration is divided by 1000 here because this runs before scaling, while
                // sentence times are still in JSON units.
                handleLastSentences(list.get(list.size() - 1), duration);
            }

            // Returns a new list: wordless sentences are not carried over, and filler sentences
            // may be inserted for long gaps.
            list = handleSuccessiveSentences(list);

            for (int i = 0; i < list.size(); i++) {
                Sentences sentences = list.get(i);
                sentences.index = startIndex + i;
                // Scaling comes before adding startTime, so startTime is already in the scaled
                // unit.
                sentences.mStartTime *= 1000;
                sentences.mEndTime *= 1000;
                sentences.mStartTime += startTime;
                sentences.mEndTime += startTime;

                if (sentences.mWordList == null || sentences.mWordList.isEmpty()) {
                    // A wordless sentence that starts inside the clip gets one placeholder word
                    // covering it; one starting at or after duration is marked deleted.
                    if (sentences.mStartTime < duration) {
                        addEmptyWord(sentences);
                    } else {
                        sentences.delete();
                    }

                    continue;
                }

                Sentences.Word previousWord = null;

                for (int j = 0; j < sentences.mWordList.size(); j++) {
                    Sentences.Word word = sentences.mWordList.get(j);
                    word.parentIndex = sentences.index;
                    word.index = j;
                    word.mStartTime *= 1000;
                    word.mEndTime *= 1000;
                    word.mStartTime += startTime;
                    word.mEndTime += startTime;

                    // Each word after the first is moved to start where the previous one ended,
                    // closing gaps and overlaps, e.g. previous end 2000 and start 2300 give start
                    // 2000.
                    if (previousWord == null || previousWord.mEndTime == word.mStartTime) {
                        previousWord = word;
                        continue;
                    }

                    word.mStartTime = previousWord.mEndTime;
                    previousWord = word;
                }
            }

            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static List<Sentences> handleSuccessiveSentences(List<Sentences> sentencesList) {
        List<Sentences> list = new ArrayList<>();

        // End time of the last sentence with words, in JSON units; 0 before the first one.
        long lastWordEndTime = 0;
        for (int i = 0; i < sentencesList.size(); i++) {
            Sentences sentences = sentencesList.get(i);
            if (sentences.mWordList == null || sentences.mWordList.isEmpty()) {
                sentences.mStartTime = lastWordEndTime;
            } else {
                sentences.mStartTime = sentences.mWordList.get(0).mStartTime;

                // A gap of 3000 or more becomes its own filler sentence, a gap of 100 to 2999
                // becomes an empty first word, and a shorter gap is absorbed by moving the first
                // word back. For example, an end of 10000 and a next start of 14000 give a 4000
                // gap and a filler sentence from 10000 to 14000.
                if (sentences.mStartTime > lastWordEndTime) {
                    long diff = sentences.mStartTime - lastWordEndTime;

                    //空语句：大于3秒才拆分，否则加入到words
                    if (diff >= 3000) {
                        list.add(buildEmptySentences(lastWordEndTime, sentences.mStartTime));
                    } else if (diff >= 100) {
                        // 空 word
                        addEmptyWordToFirst(sentences, lastWordEndTime, sentences.mStartTime);
                        sentences.mStartTime = lastWordEndTime;
                    } else {
                        // 连续至上句
                        sentences.mWordList.get(0).mStartTime = lastWordEndTime;
                        sentences.mStartTime = lastWordEndTime;
                    }
                }
                list.add(sentences);

                lastWordEndTime = sentences.mEndTime;
            }
        }

        return list;
    }

    /**
     * Inserted at position 0 with empty text to cover the gap; word indexes are assigned later in
     * parseData, so shifting the others here is harmless.
     */
    private static void addEmptyWordToFirst(Sentences sentences, long start, long end) {
        Sentences.Word emptyWord = new Sentences.Word();
        emptyWord.mStartTime = start;
        emptyWord.mEndTime = end;
        emptyWord.mText = "";

        sentences.mWordList.add(0, emptyWord);
    }

    /**
     * Ends the last sentence and its last word at the clip duration divided by 1000 with integer
     * division, e.g. 12,345,678 gives 12345.
     */
    private static void handleLastSentences(Sentences lastSentences, long duration) {
        long sec = duration / 1000;
        lastSentences.mEndTime = sec;

        if (!lastSentences.mWordList.isEmpty()) {
            lastSentences.mWordList.get(lastSentences.mWordList.size() - 1).mEndTime = sec;
        }
    }

    private static Sentences buildEmptySentences(long startTime, long endTime) {
        Sentences sentences = new Sentences();
        sentences.mStartTime = startTime;
        sentences.mEndTime = endTime;

        addEmptyWord(sentences);

        return sentences;
    }

    /**
     * Adds one word spanning the whole sentence, with no text set.
     */
    private static void addEmptyWord(Sentences sentences) {
        Sentences.Word word = new Sentences.Word();
        word.mStartTime = sentences.mStartTime;
        word.mEndTime = sentences.mEndTime;

        sentences.mWordList.add(word);
    }

    /**
     * Walks the words in order, summing the durations of deleted words that start before
     * originTime, and returns originTime minus that sum. Deleted words of 500 and 300 before 5000
     * give 4200.
     */
    public static long getActualTime(List<Sentences> list, long originTime) {
        long deleteTime = 0;

        for (Sentences sentences : list) {
            for (Sentences.Word word : sentences.mWordList) {
                if (word.mStartTime >= originTime) {
                    return originTime - deleteTime;
                }

                if (word.isDelete()) {
                    deleteTime += word.getDuration();
                }
            }
        }

        return originTime;
    }

    /**
     * @return first：start  second：end
     */
    public static Pair<Long, Long> getSentencesActualTime(List<Sentences> list, Sentences checkSentences) {
        // A sentence with no words keeps its full length and only its start is mapped.
        if (checkSentences.isEmpty()) {
            long start = getActualTime(list, checkSentences.mStartTime);
            long end = start + checkSentences.mEndTime - checkSentences.mStartTime;

            return new Pair<>(start, end);
        }

        // The length counts only non-deleted words, and the start is the first non-deleted word;
        // null comes back when every word is deleted.
        long time = 0;
        Sentences.Word start = null;

        for (Sentences.Word word : checkSentences.mWordList) {
            if (start == null && !word.isDelete()) {
                start = word;
            }

            if (!word.isDelete()) {
                time += word.getDuration();
            }
        }

        if (start == null) {
            return null;
        }

        // E.g. a first kept word at 6000 with 1000 deleted before it and 2500 of kept words gives
        // 5000 to 7500.
        long actualStart = getActualTime(list, start.mStartTime);
        return new Pair<>(actualStart, actualStart + time);
    }

    public static boolean hasDeleteWord(Sentences sentences) {
        for (Sentences.Word word : sentences.mWordList) {
            if (word.isDelete()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the new clip id, or null when context, marvelBox or sentences is null. Start and
     * length are divided by speed, e.g. a start of 4,000,000 at speed 2 becomes 2,000,000.
     */
    public static String addSubtitle(Context context, MarvelBox marvelBox,
                                     Sentences sentences,
                                     float speed,
                                     TextPosAndScaleInfo posAndScaleInfo,
                                     Object obj) {
        if (context == null || marvelBox == null || sentences == null) {
            return null;
        }

        String clipID = marvelBox.meEditor.addTextClip("",
                getMultiLineText(marvelBox, sentences),
                (long) ((sentences.mStartTime) / speed),
                (long) (sentences.getDuration() / speed));
        // Scale, position and style are applied only when the editor returned a clip id. A
        // non-null obj is passed as a single style; otherwise four fixed styles are set.
        if (!TextUtils.isEmpty(clipID)) {
            marvelBox.meEditor.setScale(clipID, posAndScaleInfo.scale);
            marvelBox.meEditor.setPosition(clipID, posAndScaleInfo.posX, posAndScaleInfo.posY);

            if (obj != null) {
                WordEditorHelper.setWordStyle(marvelBox, clipID, 800, obj);
            } else {
                WordEditorHelper.setWordStyle(marvelBox, clipID, 1,
                        Color.WHITE);
                WordEditorHelper.setWordStyle(marvelBox, clipID, 100,
                        1);
                WordEditorHelper.setWordStyle(marvelBox, clipID, 101,
                        Color.BLACK);
                WordEditorHelper.setWordStyle(marvelBox, clipID, 102,
                        2);
            }
        }

        return clipID;
    }

    /**
     * Inserts a newline every lineWord characters: 12 by default, and 16 when the canvas is at
     * least as wide as it is tall.
     */
    public static String getMultiLineText(MarvelBox marvelBox, Sentences sentences) {
        if (hasEnglish(sentences)) {
            return sentences.mText;
        }

        int lineWord = 12;
        int width = marvelBox.meEditor.getCanvasWidth();

        int height = marvelBox.meEditor.getCanvasHeight();

        if (width >= 0 && height > 0 && width >= height) {
            lineWord = 16;
        }

        StringBuilder sb = new StringBuilder(sentences.mText);
        int offset = 1;
        while (true) {
            int replace = offset * lineWord;
            // Stops before a break would land at or past the end, so no trailing newline is added;
            // 24 characters with 12 per line get one break only.
            if (replace >= sentences.mText.length()) {
                break;
            }

            // Each earlier newline shifts later positions by one, so 30 characters get breaks at
            // 12 and 25, giving lines of 12, 12 and 6.
            sb.insert(replace + (offset - 1), "\n");
            offset++;
        }

        return sb.toString();
    }

    /**
     * Speed of the first main clip, or 1.0 when there are no main clips.
     */
    public static float getSpeedValue(MarvelBox marvelBox) {
        List<String> mainClipIds = marvelBox.meEditor.getAllClipIds("main");
        if (mainClipIds != null && !mainClipIds.isEmpty()) {
            return marvelBox.meEditor.getClipSpeed(mainClipIds.get(0));
        }

        return 1.0f;
    }

    /**
     * True when any word's text is longer than one character.
     */
    private static boolean hasEnglish(Sentences sentences) {
        for (Sentences.Word word : sentences.mWordList) {
            if (!TextUtils.isEmpty(word.mText) && word.mText.length() > 1) {
                return true;
            }
        }

        return false;
    }
}

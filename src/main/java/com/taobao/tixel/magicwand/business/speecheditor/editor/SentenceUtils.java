/*
 * Turns speech-recognition JSON into timed sentences and words, and maps those times onto the
 * edited timeline. parseSentences reads one file's "sentences" array and fixes the last sentence's
 * end. It then closes gaps through fillGaps while times are still in milliseconds, and only after
 * that converts them to microseconds and shifts them by the file's offset. toIndeedTime and
 * getTimeRange drop the length of deleted words from times. addSentenceClip and wrapText turn a
 * sentence into a styled text clip on the MarvelBox editor.
 */
package com.taobao.tixel.magicwand.business.speecheditor.editor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.magicwand.business.edit.word.WordStyleManager;
import com.taobao.tixel.magicwand.business.speechtexteditor.player.BubblePose;
import com.taobao.tixel.magicwand.business.speecheditor.Sentences;
import com.taobao.tixel.magicwand.business.speecheditor.Sentences.Word;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SentenceUtils {
    /**
     * Returns the sentence's range with deleted words cut out, or null when every word is deleted.
     * When isEmpty() is true, the sentence keeps its own length and only its start is mapped.
     * Otherwise the start is the mapped start of the first kept word, and the length is the sum of
     * the kept durations. For example, leading words of 500 (deleted), 400 and 600 give the range
     * 0 to 1000.
     */
    public static Pair<Long, Long> getTimeRange(List<Sentences> models, Sentences sentence) {
        if (sentence.isEmpty()) {
            long startOutputTime = toIndeedTime(models, sentence.mStartTime);
            return new Pair<>(startOutputTime, startOutputTime + sentence.mEndTime - sentence.mStartTime);
        }
        long totalDuration = 0;
        Word firstWord = null;
        for (Word word : sentence.mWordList) {
            if (firstWord == null && !word.isDelete()) {
                firstWord = word;
            }
            if (!word.isDelete()) {
                totalDuration += word.getDuration();
            }
        }
        if (firstWord == null) {
            return null;
        }
        long startOutputTime = toIndeedTime(models, firstWord.mStartTime);
        return new Pair<>(startOutputTime, startOutputTime + totalDuration);
    }

    /**
     * Returns the new clip id, or null when context, marvelBox or sentences is null. Start and
     * duration are divided by speedRatio and then truncated, so a start of 4,000,000 us at speed
     * 2.0 is placed at 2,000,000 us.
     */
    public static String addSentenceClip(Context context, MarvelBox marvelBox, String path, Sentences sentences, float speedRatio, BubblePose autoFitBubblePose, Object fontStyle) {
        if (context == null || marvelBox == null || sentences == null) return null;
        String clipId = marvelBox.editor.addTextClip(
                path,
                wrapText(marvelBox, sentences),
                (long) (sentences.mStartTime / speedRatio),
                (long) (sentences.getDuration() / speedRatio));
        // Styling is applied only when the editor returned a non-empty id. A given fontStyle is
        // applied as one style value; without it, four fixed default values are applied instead.
        if (!TextUtils.isEmpty(clipId)) {
            marvelBox.editor.setScale(clipId, autoFitBubblePose.scale);
            marvelBox.editor.setPosition(clipId, autoFitBubblePose.posX, autoFitBubblePose.posY);
            marvelBox.editor.setClipExtra(clipId, "qinpai_word_type", String.valueOf(2));
            WordStyleManager.applyDefaultEffect(marvelBox, clipId);
            if (fontStyle != null) {
                WordStyleManager.applyStyleValue(marvelBox, clipId, 2, 800, fontStyle);
            } else {
                WordStyleManager.applyStyleValue(marvelBox, clipId, 2, 1, Integer.valueOf(0xFFFFFFFF));
                WordStyleManager.applyStyleValue(marvelBox, clipId, 2, 100, Integer.valueOf(0x00000001));
                WordStyleManager.applyStyleValue(marvelBox, clipId, 2, 101, Integer.valueOf(0xFF000000));
                WordStyleManager.applyStyleValue(marvelBox, clipId, 2, 102, Float.valueOf(2.0f));
            }
        }
        return clipId;
    }

    /**
     * Breaks the text every 12 characters, or every 16 when the canvas is at least as wide as it
     * is high. Text is returned unbroken when any word is longer than one character.
     */
    public static String wrapText(MarvelBox marvelBox, Sentences sentences) {
        if (hasMultiCharWord(sentences)) {
            return sentences.mText;
        }
        int wrapCount = 12;
        int canvasWidth = marvelBox.editor.getCanvasWidth();
        int canvasHeight = marvelBox.editor.getCanvasHeight();
        if (canvasWidth >= 0 && canvasHeight > 0 && canvasWidth >= canvasHeight) {
            wrapCount = 16;
        }

        StringBuilder wrappedText = new StringBuilder(sentences.mText);
        // Each insert point is shifted by the i - 1 newlines already inserted. With 30 characters
        // and a width of 12, newlines go in at 12 and 25, giving lines of 12, 12 and 6. Exactly 24
        // characters get one newline, so no empty line is left at the end.
        for (int i = 1; i * wrapCount < sentences.mText.length(); i++) {
            wrappedText.insert(i * wrapCount + i - 1, "\n");
        }
        return wrappedText.toString();
    }

    /**
     * Returns null for empty json or when org.json cannot read the outer object. The parsed times
     * are in milliseconds, so the last sentence's end and the fillGaps thresholds are handled
     * before all times are multiplied by 1000 and shifted by leadingTimeUs. Sentences are numbered
     * from startIndex.
     */
    @SuppressWarnings("WeakerAccess")
    static List<Sentences> parseSentences(long leadingTimeUs, int startIndex, long durationUs, String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            List<Sentences> sentences = JSON.parseArray(new JSONObject(json).getString("sentences"), Sentences.class);
            if (!sentences.isEmpty()) {
                setSentenceEnd(sentences.get(sentences.size() - 1), durationUs);
            }
            sentences = fillGaps(sentences);
            for (int i = 0; i < sentences.size(); i++) {
                Sentences sentence = sentences.get(i);
                sentence.index = i + startIndex;
                sentence.mStartTime *= 1000;
                sentence.mEndTime *= 1000;
                sentence.mStartTime += leadingTimeUs;
                sentence.mEndTime += leadingTimeUs;
                if (sentence.mWordList != null && !sentence.mWordList.isEmpty()) {
                    Word prevWord = null;
                    for (int j = 0; j < sentence.mWordList.size(); j++) {
                        Word word = sentence.mWordList.get(j);
                        word.parentIndex = sentence.index;
                        word.index = j;
                        word.mStartTime *= 1000;
                        word.mEndTime *= 1000;
                        word.mStartTime += leadingTimeUs;
                        word.mEndTime += leadingTimeUs;
                        // Moving each start to the previous word's end makes consecutive words
                        // touch, with no gap or overlap between them.
                        if (prevWord != null && (prevWord.mEndTime != word.mStartTime)) {
                            word.mStartTime = prevWord.mEndTime;
                        }
                        prevWord = word;
                    }
                } else {
                    // A sentence without words gets one word over its whole span if it starts
                    // before durationUs; otherwise it is marked deleted.
                    if (sentence.mStartTime < durationUs) {
                        addSingleWord(sentence);
                    } else {
                        sentence.delete();
                    }
                }

            }
            return sentences;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * durationUs is divided by 1000 because the data is still in milliseconds here. The last word
     * is stretched too, so it ends with its sentence; the word list must be non-null.
     */
    private static void setSentenceEnd(Sentences lastSentence, long durationUs) {
        lastSentence.mEndTime = durationUs / 1000;
        if (!lastSentence.mWordList.isEmpty()) {
            lastSentence.mWordList.get(lastSentence.mWordList.size() - 1).mEndTime = lastSentence.mEndTime;
        }
    }

    /**
     * The empty-text word covers the short silence, making it the sentence's first word.
     */
    private static void addLeadingWord(Sentences sentence, long startTime, long endTime) {
        Word word = new Word();
        word.mStartTime = startTime;
        word.mEndTime = endTime;
        word.mText = "";
        sentence.mWordList.add(0, word);
    }

    /**
     * Walks the words in order and subtracts the durations of deleted words that start before
     * outputTime.
     */
    public static long toIndeedTime(List<Sentences> models, long outputTime) {
        long indeedTime = 0;
        for (Sentences sentence : models) {
            for (Word word : sentence.mWordList) {
                if (word.mStartTime >= outputTime) {
                    return outputTime - indeedTime;
                }
                if (word.isDelete()) {
                    indeedTime += word.getDuration();
                }
            }
        }
        return outputTime;
    }

    //空隙达到3秒时单独成句，否则并入下一句的开头
    private static List<Sentences> fillGaps(List<Sentences> sentences) {
        // startTime is the end of the last sentence that had words, starting at 0, so a gap before
        // the first sentence is handled too. A gap of 100 ms up to 3 s gets a leading empty word.
        // A shorter gap stretches the first word back: a previous end of 5000 and a word at 5050
        // give a start of 5000. Sentences without words are placed at startTime but do not advance
        // it.
        List<Sentences> result = new ArrayList<>();
        long startTime = 0;
        for (int i = 0; i < sentences.size(); i++) {
            Sentences sentence = sentences.get(i);
            if (sentence.mWordList != null && !sentence.mWordList.isEmpty()) {
                sentence.mStartTime = sentence.mWordList.get(0).mStartTime;
                if (sentence.mStartTime > startTime) {
                    long gap = sentence.mStartTime - startTime;
                    if (gap >= 1000 * 3) {
                        result.add(createGapSentence(startTime, sentence.mStartTime));
                    } else if (gap >= 100) {
                        addLeadingWord(sentence, startTime, sentence.mStartTime);
                        sentence.mStartTime = startTime;
                    } else {
                        sentence.mWordList.get(0).mStartTime = startTime;
                        sentence.mStartTime = startTime;
                    }
                }
                result.add(sentence);
                startTime = sentence.mEndTime;
            } else {
                sentence.mStartTime = startTime;
                result.add(sentence);
            }
        }
        return result;
    }

    /**
     * Adds one word spanning the whole sentence, with no text assigned; mWordList must be
     * non-null.
     */
    private static void addSingleWord(Sentences sentence) {
        Word word = new Word();
        word.mStartTime = sentence.mStartTime;
        word.mEndTime = sentence.mEndTime;
        sentence.mWordList.add(word);
    }

    public static boolean hasDeletedWord(Sentences sentence) {
        for (Word word : sentence.mWordList) {
            if (word.isDelete()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the speed of the first main-track clip, or 1.0 when there are no main-track clips.
     */
    public static float getSpeed(MarvelBox marvelBox) {
        List<String> clipIds = marvelBox.editor.getMainTrackClipIds();
        if (clipIds == null || clipIds.isEmpty()) {
            return 1.0f;
        }
        return marvelBox.editor.getClipSpeed(clipIds.get(0));
    }

    private static boolean hasMultiCharWord(Sentences sentences) {
        for (Word word : sentences.mWordList) {
            if (!TextUtils.isEmpty(word.mText) && word.mText.length() > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a separate sentence for a silence of at least 3 seconds, holding one word that covers
     * the gap.
     */
    private static Sentences createGapSentence(long startTime, long endTime) {
        Sentences sentence = new Sentences();
        sentence.mStartTime = startTime;
        sentence.mEndTime = endTime;
        addSingleWord(sentence);
        return sentence;
    }
}

/*
 * Holds one session's sentence list, the selected sentences and words, and undo and redo stacks of
 * speech actions. beginLoad attaches each video to the main track on the calling thread.
 * loadSpeechResults then parses every recognition file on thread 1 and reports back on thread 2.
 * commitEdits turns the selection into a DeleteSpeechAction, and changeSpeed creates a
 * ChangeSpeedAction; a successful action of either kind goes onto the undo stack and clears redo.
 * updatePlayingState maps playback time to the sentence being spoken.
 */
package com.taobao.tixel.magicwand.business.speecheditor.editor;

import android.text.TextUtils;
import android.util.Pair;

import com.taobao.tixel.magicwand.business.select.speech.bean.SpeechResultBean;
import com.taobao.tixel.magicwand.business.speecheditor.SpeechEditorTracker;
import com.taobao.tixel.magicwand.business.speecheditor.Sentences;
import com.taobao.tixel.magicwand.business.speecheditor.Sentences.Word;
import com.taobao.tixel.magicwand.business.speecheditor.editor.action.ChangeSpeedAction;
import com.taobao.tixel.magicwand.business.speecheditor.editor.action.DeleteSpeechAction;
import com.taobao.tixel.magicwand.business.speecheditor.editor.action.SpeechAction;
import com.taobao.tixel.magicwand.business.videoedit.VideoUtils;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.util.file.FileUtils2;
import com.taobao.tixel.util.thread.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class SpeechSentenceEditor {
    /**
     * Holds the sentences of all loaded files in load order. getList hands out this same object,
     * and setSentences replaces its contents in place.
     */
    private List<Sentences> mList = new ArrayList<>();
    private MarvelBox session;
    /**
     * Both histories use addLast and pollLast, so the newest action is the first one undone or
     * redone.
     */
    private LinkedList<SpeechAction> undoStack = new LinkedList<>();
    private LinkedList<SpeechAction> redoStack = new LinkedList<>();
    private List<Sentences> selectedSentences = new ArrayList<>();
    private List<Sentences.Word> selectedWords = new ArrayList<>();
    private List<Long> clipDurations = new ArrayList<>();
    private EditCallback callback;
    /**
     * These count commits, not items: deleting five words in one commit raises wordEditCount by
     * one.
     */
    private int sentenceEditCount = 0;
    private int wordEditCount = 0;

    interface EditCallback {
        void onPathReady(String path);

        void onFailed();
    }

    /**
     * Builds the audio path from the file name with every "json" replaced by "aac", in the extra
     * audio directory, so a.json becomes a.aac. An empty name gives -1, and any non-positive
     * result stops the load.
     */
    private long getAudioDurationUs(String videoPath) {
        String name = new File(videoPath).getName();
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        return VideoUtils.getVideoDurationUs(StoragePaths.getExtraAudioDir() + name.replace("json", "aac"));
    }

    /**
     * Start times are in microseconds and are compared as longs.
     */
    private static int doCompareWord(Word oldWord, Word newWord) {
        return Long.compare(oldWord.mStartTime, newWord.mStartTime);
    }

    /**
     * Orders sentences by start time.
     */
    private static int doCompare(Sentences lAudioModel, Sentences rAudioModel) {
        return Long.compare(lAudioModel.mStartTime, rAudioModel.mStartTime);
    }

    SpeechSentenceEditor(MarvelBox session, EditCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    private void pushUndo(final SpeechAction action) {
        undoStack.addLast(action);
    }

    private void pushRedo(final SpeechAction action) {
        redoStack.addLast(action);
    }

    private void clearSelection() {
        selectedSentences.clear();
        selectedWords.clear();
    }

    private SpeechAction popUndo() {
        return undoStack.pollLast();
    }

    private SpeechAction popRedo() {
        return redoStack.pollLast();
    }

    /**
     * Sends each selected text, wrapped in quotes, to tracking. It must run before clearSelection
     * empties the lists.
     */
    private void reportSelection() {
        List<String> sentenceList = new ArrayList<>();
        List<String> wordList = new ArrayList<>();
        for (Sentences sentence : selectedSentences) {
            sentenceList.add("\"" + sentence.mText + "\"");
        }
        for (Word word : selectedWords) {
            wordList.add("\"" + word.mText + "\"");
        }
        SpeechEditorTracker.trackDeleteClick(wordList, sentenceList);
    }

    private void notifyPathChanged() {
        callback.onPathReady(session.editor.getFirstClipResPath());
    }

    private void notifyFailed() {
        callback.onFailed();
    }

    /**
     * Sorts copies of the selection by start time, so the action gets items in timeline order
     * whatever order they were picked in. The action is recorded only when execute succeeds;
     * clearing the selection is left to the caller.
     */
    private boolean commitSelection() {
        List<Sentences> sentences = new ArrayList<>(selectedSentences);
        if (!sentences.isEmpty()) {
            Collections.sort(sentences, SpeechSentenceEditor::doCompare);
        }
        List<Word> words = new ArrayList<>(selectedWords);
        if (!words.isEmpty()) {
            Collections.sort(words, SpeechSentenceEditor::doCompareWord);
        }
        SpeechAction action = new DeleteSpeechAction(session, mList, sentences, words);
        if (action.execute()) {
            pushUndo(action);
            return true;
        }
        return false;
    }

    /**
     * Each file's sentences are shifted by sessionTime, the summed audio length of the files
     * before it, and are numbered after those already collected. With files of 10 s and 5 s, the
     * second file starts at 10,000,000 us. sessionTime grows even when a file yields no sentences.
     * On the first non-positive duration the load stops, mList is left untouched, and onFailed is
     * posted to thread 2.
     */
    private void loadSpeechResults(List<SpeechResultBean> dataList) {
        List<Sentences> tmp = new ArrayList<>();
        long sessionTime = 0;
        int index = 0;
        for (int i = 0; i < dataList.size(); i++) {
            SpeechResultBean result = dataList.get(i);
            List<String> idPathList = result.getIdentifyPathList();
            if (idPathList == null || idPathList.isEmpty()) {
                continue;
            }
            for (int j = 0; j < idPathList.size(); j++) {
                String path = idPathList.get(j);
                long duration = getAudioDurationUs(path);
                if (duration <= 0) {
                    ThreadUtils.runOnThread(2, () -> notifyFailed());
                    return;
                }
                List<Sentences> list = SentenceUtils.parseSentences(sessionTime, index, duration, FileUtils2.readFromFile(path));
                sessionTime += duration;
                if (list != null) {
                    tmp.addAll(list);
                    index = tmp.size();
                }
            }
        }
        // mList is replaced only after the whole loop has run, so a stopped load leaves the old
        // list in place.
        mList.clear();
        mList.addAll(tmp);
        ThreadUtils.runOnThread(2, () -> notifyLoaded(dataList));
    }

    /**
     * dataList must be non-empty; the first bean's video path is reported.
     */
    private void notifyLoaded(List<SpeechResultBean> dataList) {
        callback.onPathReady(dataList.get(0).getVideoPath());
    }

    /**
     * The action moves to the redo stack before it is undone. false means only that the stack was
     * empty.
     */
    boolean undo() {
        SpeechAction action = popUndo();
        if (action == null) {
            return false;
        }
        pushRedo(action);
        action.undo();
        return true;
    }

    boolean redo() {
        SpeechAction action = popRedo();
        if (action == null) {
            return false;
        }
        pushUndo(action);
        action.redo();
        return true;
    }

    boolean canUndo() {
        return !undoStack.isEmpty();
    }

    boolean canRedo() {
        return !redoStack.isEmpty();
    }

    /** The main-track clip playing the file at path, or null. */
    private String findMainClipByPath(String path) {
        List<String> clipIds = session.editor.getMainTrackClipIds();
        if (clipIds == null || path == null) {
            return null;
        }
        for (String clipId : clipIds) {
            if (path.equals(session.editor.getResPath(session.editor.getClipResId(clipId)))) {
                return clipId;
            }
        }
        return null;
    }

    /**
     * Reuses a main-track clip that already plays each video, or appends a new one, and records
     * the clip's length. Parsing then starts on thread 1.
     */
    void beginLoad(List<SpeechResultBean> dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            SpeechResultBean bean = dataList.get(i);
            String path = bean.getVideoPath();
            String clipId = findMainClipByPath(path);
            if (clipId == null) {
                clipId = session.editor.addMainTrackMedia(path);
            }
            long startTime = session.editor.getClipStartTimeUs(clipId);
            long endTime = session.editor.getClipEndTimeUs(clipId);
            clipDurations.add(endTime - startTime);
        }
        ThreadUtils.runOnThread(1, () -> loadSpeechResults(dataList));
    }

    /**
     * contains uses equals, so a word is held at most once.
     */
    void selectWord(Word word) {
        if (!selectedWords.contains(word)) {
            selectedWords.add(word);
        }
    }

    void clearRedo() {
        redoStack.clear();
    }

    boolean hasSelection() {
        return !selectedSentences.isEmpty() || !selectedWords.isEmpty();
    }

    int getSelectedSentenceCount() {
        return selectedSentences.size();
    }

    int getSelectedWordCount() {
        return selectedWords.size();
    }

    Sentences getPlayingSentence() {
        for (Sentences sentence : mList) {
            if (sentence.isPlaying()) {
                return sentence;
            }
        }
        return null;
    }

    public float getSpeedRatio() {
        return SentenceUtils.getSpeed(session);
    }

    /**
     * Builds copies of the kept sentences that leave out deleted words and take their times from
     * getTimeRange. A word longer than one character gets a space before it unless it comes first,
     * so "hello" and "world" give "hello world". Sentences left with no text are skipped, so every
     * sentence that reaches getTimeRange has a kept word and gets a non-null range. Each copy
     * shares its original's word list object.
     */
    @SuppressWarnings("WeakerAccess")
    public ArrayList<Sentences> buildMergedSentences() {
        ArrayList<Sentences> mergedSentences = new ArrayList<>();
        for (Sentences sentences : mList) {
            if (sentences.isEmpty() || sentences.isDelete()) {
                continue;
            }
            StringBuffer sentencesText = new StringBuffer();
            for (Word word : sentences.mWordList) {
                if (word.isDelete()) {
                    continue;
                }
                if (!TextUtils.isEmpty(word.mText) && word.mText.length() > 1 && sentencesText.length() > 0) {//多字符单词之间以空格分隔
                    sentencesText.append(" " + word.mText);
                } else {
                    sentencesText.append(word.mText);
                }
            }
            if (sentencesText.length() <= 0) {
                continue;
            }
            Sentences fusionSentences = new Sentences();
            fusionSentences.mText = sentencesText.toString();
            Pair<Long, Long> sentencesRange = SentenceUtils.getTimeRange(mList, sentences);
            fusionSentences.mStartTime = sentencesRange.first;
            fusionSentences.mEndTime = sentencesRange.second;
            fusionSentences.mWordList = sentences.mWordList;
            mergedSentences.add(fusionSentences);
        }
        return mergedSentences;
    }

    /**
     * Returns the quoted texts as (words, sentences). A deleted sentence is listed whole, and its
     * words are not listed again.
     */
    public Pair<List<String>, List<String>> getDeletedTexts() {
        List<String> words = new ArrayList<>();
        List<String> sentences = new ArrayList<>();
        for (Sentences sentence : mList) {
            if (sentence.isDelete()) {
                sentences.add("\"" + sentence.mText + "\"");
                continue;
            }
            for (Word word : sentence.mWordList) {
                if (word.isDelete()) {
                    words.add("\"" + word.mText + "\"");
                }
            }
        }
        return new Pair<>(words, sentences);
    }

    //获取句子编辑次数
    int getSentenceEditCount() {
        return sentenceEditCount;
    }

    //获取删除单词次数
    int getWordEditCount() {
        return wordEditCount;
    }

    /**
     * Gives the last sentence's end in microseconds on the combined timeline, or 0 when the list
     * is empty.
     */
    long getTotalEndTime() {
        if (mList.isEmpty()) {
            return 0;
        }
        return mList.get(mList.size() - 1).mEndTime;
    }

    void clearHistory() {
        undoStack.clear();
        redoStack.clear();
    }

    /**
     * With no selection this returns false. After a successful commit, the counts are read before
     * clearSelection empties the lists, and redo is cleared. When the commit fails, the selection
     * is kept.
     */
    boolean commitEdits() {
        if (selectedSentences.isEmpty() && selectedWords.isEmpty()) {
            return false;
        }
        if (commitSelection()) {
            if (getSelectedSentenceCount() > 0) {
                sentenceEditCount++;
            }
            if (getSelectedWordCount() > 0) {
                wordEditCount++;
            }
            reportSelection();
            clearSelection();
            clearRedo();
            return true;
        }
        return false;
    }


    void deselectWord(Word word) {
        selectedWords.remove(word);
    }

    /**
     * Returns the playing sentence's position among the non-deleted sentences before it, or -1
     * when none plays. For example, non-deleted A and B followed by a playing C give 2. playTime
     * is first multiplied by the speed, and the compound assignment truncates the result back to
     * long. A sentence plays from 1000 us after its start until 1000 us before its end. Sentences
     * with a null range are skipped and not counted.
     */
    int updatePlayingState(long playTime) {
        int result = -1;
        playTime *= SentenceUtils.getSpeed(session);
        boolean hasPlaying = false;
        for (Sentences sentence : mList) {
            Pair<Long, Long> timeRange = SentenceUtils.getTimeRange(mList, sentence);
            if (timeRange == null) {
                continue;
            }
            long startTime = timeRange.first;
            long endTime = timeRange.second;
            if ((startTime + 1000) <= playTime && (endTime - 1000) > playTime) {
                sentence.playing();
                sentence.setCurrent();
                hasPlaying = true;
                result++;
            } else {
                sentence.unPlaying();
                sentence.unCurrent();
            }
            if (!hasPlaying && !sentence.isDelete()) {
                result++;
            }
        }
        if (!hasPlaying) {
            result = -1;
        }
        return result;
    }

    /**
     * Ignores null. Otherwise it refills mList in place and then reports the first clip's resource
     * path on thread 2.
     */
    void setSentences(List<Sentences> sentences) {
        if (sentences == null) {
            return;
        }
        mList.clear();
        mList.addAll(sentences);
        ThreadUtils.runOnThread(2, () -> notifyPathChanged());
    }

    void selectWords(List<Word> words) {
        if (words == null || words.isEmpty()) {
            return;
        }
        for (Word word : words) {
            selectWord(word);
        }
    }

    void deselectWords(List<Word> words) {
        if (words == null || words.isEmpty()) {
            return;
        }
        for (Word word : words) {
            deselectWord(word);
        }
    }

    /**
     * Acts only when speed differs exactly from the current main-track speed.
     */
    boolean changeSpeed(float speed) {
        if (speed != SentenceUtils.getSpeed(session)) {
            SpeechAction changeSpeedAction = new ChangeSpeedAction(session, speed);
            if (changeSpeedAction.execute()) {
                pushUndo(changeSpeedAction);
                clearRedo();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live list, so changes made by the caller change the editor's state.
     */
    List<Sentences> getList() {
        return mList;
    }

    void selectSentence(Sentences sentence) {
        if (!selectedSentences.contains(sentence)) {
            selectedSentences.add(sentence);
        }
    }

    void deselectSentence(Sentences sentence) {
        selectedSentences.remove(sentence);
    }

    //除指定句子外，取消其他句子的播放状态
    void unplayOthers(Sentences sentence){
        // Compares by identity, so only the object passed in keeps its playing state.
        for (Sentences temp : mList) {
            if (temp != sentence) {
                temp.unPlaying();
                temp.unCurrent();
            }
        }
    }

    //获取某段字幕
    Sentences getSentence(int sentenceIndex) {
        // sentenceIndex is a position in mList; an out-of-range value throws
        // IndexOutOfBoundsException.
        return mList.get(sentenceIndex);
    }

    //从选中列表中移除某段字幕的单词
    void removeWordsOf(int sentenceIndex) {
        // Walks backwards so that each removal leaves the entries still to be visited in place.
        // parentIndex is the sentence index set at parse time, which is numbered across all files.
        for (int i = selectedWords.size() - 1; i >= 0; i--) {
            if (selectedWords.get(i).parentIndex == sentenceIndex) {
                selectedWords.remove(i);
            }
        }
    }
}

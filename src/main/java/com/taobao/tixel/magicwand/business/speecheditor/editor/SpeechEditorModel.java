/*
 * Holds the speech-editing state: a flat list of recognized sentences, the current selection of
 * sentences and words, and undo and redo stacks of editing actions applied through the MarvelBox
 * editor. initData adds each media file to the main track on the calling thread. It then posts a
 * task that parses the recognition files into one list with running time offsets, and reports
 * readiness through the callback in a second posted task. Deletes and speed changes are wrapped in
 * ISpeechAction objects; a successful execute pushes onto the undo stack, and undo and redo move
 * actions between the two stacks. playSentences maps playback progress onto this list, and the
 * remaining getters build filtered views and statistics from it.
 */
package com.taobao.tixel.magicwand.business.speecheditor.editor;

import android.text.TextUtils;
import android.util.Pair;

import com.taobao.tixel.magicwand.business.marvel.MarvelBox;
import com.taobao.tixel.magicwand.business.select.speech.bean.SpeechResultBean;
import com.taobao.tixel.magicwand.business.speecheditor.Sentences;
import com.taobao.tixel.magicwand.business.speecheditor.SpeechStatHelper;
import com.taobao.tixel.magicwand.business.speecheditor.editor.action.ChangeSpeedAction;
import com.taobao.tixel.magicwand.business.speecheditor.editor.action.DeleteSpeechAction;
import com.taobao.tixel.magicwand.business.speecheditor.editor.action.ISpeechAction;
import com.taobao.tixel.util.io.FileUtil;
import com.taobao.tixel.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class SpeechEditorModel {
    private final MarvelBox                mMarvelBox;
    private final  OnSpeechEditorModelCallback     mCallback;
    /**
     * Sentence list shared with the posted parse task, which replaces its contents, and handed by
     * reference to each DeleteSpeechAction.
     */
    private List<Sentences>          mList         = new ArrayList<>();
    /**
     * Undo stack: the most recent action sits at the tail and is taken with pollLast.
     */
    private LinkedList<ISpeechAction> mUndoAction   = new LinkedList<>();
    /**
     * Redo stack, filled only by undo and emptied whenever a new delete or speed change succeeds.
     */
    private LinkedList<ISpeechAction> mRedoAction   = new LinkedList<>();
    /** 已选择的句子 */
    private List<Sentences> mChooseSentencesList = new ArrayList<>();
    /** 已选择的单词 */
    private List<Sentences.Word> mChooseWordList = new ArrayList<>();

    /**
     * Duration of each clip added in initData, end minus start, in the same order as the input
     * list.
     */
    private List<Long> mClipTimeList = new ArrayList<>();

    /**
     * Counts successful deletes that included at least one sentence; a delete with both sentences
     * and words increments both counters.
     */
    private int mDelSentencesTime = 0;
    private int mDelWordTime      = 0;

    SpeechEditorModel(MarvelBox marvelBox, OnSpeechEditorModelCallback callback) {
        mMarvelBox = marvelBox;
        mCallback = callback;
    }

    void initData(List<SpeechResultBean> speechList) {
        for (int i = 0; i < speechList.size(); i++) {
            String identifyPath = speechList.get(i)
                                            .getPreviewPath();
            // The resource is created from the preview path and then mapped to the origin path of
            // the same bean.
            String resourceId = mMarvelBox.meEditor.createResourceIfNeeded(identifyPath, "resMedia");
            mMarvelBox.meEditor.setResourceFullKeyFrame(resourceId, true);
            mMarvelBox.meEditor.setResourceMappingByPath(resourceId, speechList.get(i)
                                                                               .getOriginPath());

            String clipId = mMarvelBox.meEditor.addMediaToMainTrack(identifyPath);
            long clipStartTimeUs = mMarvelBox.meEditor.getClipStartTimeUs(clipId);
            long clipEndTimeUs = mMarvelBox.meEditor.getClipEndTimeUs(clipId);
            mClipTimeList.add(clipEndTimeUs - clipStartTimeUs);
        }

        // Only parsing happens in this task; mList is touched once, after all files are read.
        ThreadManager.post(1, () -> {
            // 该线程中只解析原始数据到内存，当存在多段音频原始数据时需要解析后合并到一个List
            List<Sentences> tempList = new ArrayList<>();
            long offsetUs = 0;
            int index = 0;
            for (int j = 0; j < speechList.size(); j++) {
                SpeechResultBean speechResultBean = speechList.get(j);
                List<String> identifyPathList = speechResultBean.getIdentifyPathList();
                if (identifyPathList == null || identifyPathList.isEmpty()) {
                    continue;
                }

                for (int i = 0; i < identifyPathList.size(); i++) {
                    // Milliseconds to microseconds; every identify file of a bean gets the same
                    // duration. The offset advances even when parsing returns null, so later
                    // segments stay aligned; two files of 30000 ms start at 0 and 30,000,000 us.
                    long clipDuration = speechResultBean.getAudioSegDurationMs() * 1000;
                    List<Sentences> list = SpeechEditorHelper.parseData(offsetUs, index, clipDuration,
                                                                        FileUtil.readFromFile(identifyPathList.get(i)));
                    offsetUs += clipDuration;
                    if (list == null) {
                        continue;
                    }
                    tempList.addAll(list);
                    // Running count of parsed sentences, passed as the starting index for the next
                    // file.
                    index = tempList.size();
                }
            }
            // Cleared and refilled in one step, so readers see either the old list or the complete
            // new one.
            mList.clear();
            mList.addAll(tempList);

            ThreadManager.post(2, () -> {
                mCallback.onDataReady(speechList.get(0)
                                                .getOriginPath());
            });
        });
    }

    /**
     * A null draft leaves the list unchanged and fires no callback.
     */
    void initDraftData(List<Sentences> draftList) {
        if (draftList == null) {
            return;
        }
        // 此处是用来恢复草稿的，直接刷新UI，不用分段
        mList.clear();
        mList.addAll(draftList);
        ThreadManager.post(2, () -> mCallback.onDataReady(mMarvelBox.meEditor.getFirstPath()));
    }

    List<Sentences> getList() {
        return mList;
    }

    /**
     * 删除选中的句子或者单词
     */
    boolean deleteChooseList() {
        /** 判断是否可以删除 */
        if (mChooseSentencesList.isEmpty() && mChooseWordList.isEmpty()) {
            return false;
        }
        // On failure the selection and counters are left as they were, so the user can retry.
        if (!(deleteInternal())) {
            return false;
        }
        // Counts are read before resetChoose below empties the selection.
        if (getChooseSentencesCount() > 0) {
            mDelSentencesTime++;
        }
        if (getChooseWordCount() > 0) {
            mDelWordTime++;
        }
        // statDelete reads the selection lists, so it must run before resetChoose.
        statDelete();
        resetChoose();
        // A new edit invalidates any redo history.
        clearRedoActions();
        return true;
    }

    private boolean deleteInternal() {
        // Copies let the action keep its own lists, ordered by ascending mStartTime, after the
        // selection is cleared.
        List<Sentences> sentencesList = new ArrayList<>(mChooseSentencesList);
        if (!sentencesList.isEmpty()) {
            Collections.sort(sentencesList, (o1, o2) -> Long.compare(o1.mStartTime, o2.mStartTime));
        }
        List<Sentences.Word> wordList = new ArrayList<>(mChooseWordList);
        if (!wordList.isEmpty()) {
            Collections.sort(wordList, (o1, o2) -> Long.compare(o1.mStartTime, o2.mStartTime));
        }
        ISpeechAction action = new DeleteSpeechAction(mMarvelBox, mList, sentencesList, wordList);
        if (!action.execute()) {
            return false;
        }
        addUndoAction(action);
        return true;
    }

    private void resetChoose() {
        mChooseSentencesList.clear();
        mChooseWordList.clear();
    }

    void clearRedoActions() {
        mRedoAction.clear();
    }

    boolean undo() {
        ISpeechAction action = getUndoAction();
        if (action == null) {
            return false;
        }
        // The action is moved to the redo stack before it is undone; the result of action.undo()
        // is not checked.
        addRedoAction(action);
        action.undo();
        return true;
    }

    boolean redo() {
        ISpeechAction action = getRedoAction();
        if (action == null) {
            return false;
        }
        addUndoAction(action);
        action.redo();
        return true;
    }

    private void addUndoAction(ISpeechAction action) {
        mUndoAction.addLast(action);
    }

    private ISpeechAction getUndoAction() {
        return mUndoAction.pollLast();
    }

    private void addRedoAction(ISpeechAction action) {
        mRedoAction.addLast(action);
    }

    private ISpeechAction getRedoAction() {
        return mRedoAction.pollLast();
    }

    void clearUndoRedo() {
        mUndoAction.clear();
        mRedoAction.clear();
    }

    boolean canUndo() {
        return !mUndoAction.isEmpty();
    }

    boolean canRedo() {
        return !mRedoAction.isEmpty();
    }

    Sentences getSentences(int index) {
        return mList.get(index);
    }

    void addChooseSentences(Sentences sentences) {
        // Keeps the selection free of duplicates, as judged by equals.
        if (!mChooseSentencesList.contains(sentences)) {
            mChooseSentencesList.add(sentences);
        }
    }

    void removeChooseSentences(Sentences sentences) {
        mChooseSentencesList.remove(sentences);
    }

    void addChooseWord(Sentences.Word word) {
        if (!mChooseWordList.contains(word)) {
            mChooseWordList.add(word);
        }
    }

    void removeChooseWord(Sentences.Word word) {
        mChooseWordList.remove(word);
    }

    void addChooseWordList(List<Sentences.Word> wordList) {
        if (wordList == null || wordList.isEmpty()) {
            return;
        }
        for (Sentences.Word word : wordList) {
            addChooseWord(word);
        }
    }

    void removeChooseWordList(List<Sentences.Word> wordList) {
        if (wordList == null || wordList.isEmpty()) {
            return;
        }
        for (Sentences.Word word : wordList) {
            removeChooseWord(word);
        }
    }

    /**
     * 移除选中的单词
     *
     * @param index 待移除的父句子在数组中的index
     */
    void removeChooseWord(int index) {
        // Walks backwards so removing an element does not shift unvisited ones.
        for (int i = mChooseWordList.size() - 1; i >= 0; i--) {
            if (mChooseWordList.get(i).parentIndex == index) {
                mChooseWordList.remove(i);
            }
        }
    }

    boolean hasChoose() {
        return !mChooseSentencesList.isEmpty() || !mChooseWordList.isEmpty();
    }

    int getChooseSentencesCount() {
        return mChooseSentencesList.size();
    }

    int getChooseWordCount() {
        return mChooseWordList.size();
    }

    Sentences findPlayingSentences() {
        for (Sentences item : mList) {
            if (item.isPlaying()) {
                return item;
            }
        }
        return null;
    }

    void unPlayOtherSentences(Sentences play) {
        for (Sentences item : mList) {
            if (item != play) {
                item.unPlaying();
                item.unCurrent();
            }
        }
    }

    /**
     * Returns the matched sentence's position among non-deleted sentences, or -1 if none match,
     * and marks only matching sentences as playing and current.
     */
    int playSentences(long progressTimeUs) {
        int index = -1;
        // 播放进度换算为未变速的时间后再与句子时间比较
        progressTimeUs *= SpeechEditorHelper.getSpeedValue(mMarvelBox);
        boolean indexChange = false;
        for (Sentences item : mList) {
            Pair<Long, Long> actualTime = SpeechEditorHelper.getSentencesActualTime(mList, item);
            if (actualTime == null) {
                continue;
            }
            long startTime = actualTime.first;
            long endTime = actualTime.second;
            // A 1000 us margin at each end; a sentence from 2,000,000 to 4,000,000 matches
            // progress from 2,001,000 up to but not including 3,999,000.
            if ((startTime + 1000L <= progressTimeUs) && (endTime - 1000L > progressTimeUs)) {
                item.playing();
                item.setCurrent();
                indexChange = true;
                index++;
            } else {
                item.unPlaying();
                item.unCurrent();
            }
            // 过滤掉已删除的句子获取index
            if (!indexChange && !item.isDelete()) {
                index++;
            }
        }
        return indexChange ? index : -1;
    }

    /**
     * Builds new Sentences copies for display, using actual times and only the words that are not
     * deleted.
     */
    public ArrayList<Sentences> getUnDeleteSentencesList() {
        ArrayList<Sentences> list = new ArrayList<>();
        for (Sentences item : mList) {
            if (item.isEmpty()) {
                continue;
            }
            if (item.isDelete()) {
                continue;
            }
            StringBuffer text = new StringBuffer();
            for (Sentences.Word word : item.mWordList) {
                if (word.isDelete()) {
                    continue;
                }
                // Words longer than one character get a leading space unless they start the text,
                // so "hello","world" gives "hello world" while "你","好" gives "你好".
                if (!TextUtils.isEmpty(word.mText) && word.mText.length() > 1 && text.length() > 0) {
                    text.append(" " + word.mText);
                } else {
                    text.append(word.mText);
                }
            }
            // 当最终句子中的文本为空时不加入列表
            if (text.length() <= 0) {
                continue;
            }
            Sentences sentences = new Sentences();
            sentences.mText = text.toString();
            Pair<Long, Long> actualTime = SpeechEditorHelper.getSentencesActualTime(mList, item);
            sentences.mStartTime = actualTime.first;
            sentences.mEndTime = actualTime.second;
            // The word list is shared, not copied, so selection changes made through these copies
            // reach the original words.
            sentences.mWordList = item.mWordList; // 每个句子个需要保留包含的单词来进行选择与取消选择
            list.add(sentences);
        }
        return list;
    }

    private void statDelete() {
        List<String> wordList = new ArrayList<>();
        List<String> sentencesList = new ArrayList<>();
        for (Sentences item : mChooseSentencesList) {
            // Texts are wrapped in double quotes for the stat call.
            sentencesList.add("\"" + item.mText + "\"");
        }
        for (Sentences.Word item : mChooseWordList) {
            wordList.add("\"" + item.mText + "\"");
        }
        SpeechStatHelper.statDelete(wordList, sentencesList);
    }

    /**
     * 用于统计，获取删除的句子和单词
     */
    public Pair<List<String>, List<String>> getDelWordAndSentences() {
        List<String> wordList = new ArrayList<>();
        List<String> sentencesList = new ArrayList<>();
        for (Sentences item : mList) {
            // A deleted sentence is listed whole and its words are not listed separately.
            if (item.isDelete()) {
                sentencesList.add("\"" + item.mText + "\"");
                continue;
            }
            for (Sentences.Word word : item.mWordList) {
                if (word.isDelete()) {
                    wordList.add("\"" + word.mText + "\"");
                }
            }
        }
        return new Pair<>(wordList, sentencesList);
    }

    int getDelSentencesTime() {
        return mDelSentencesTime;
    }

    int getDelWordTime() {
        return mDelWordTime;
    }

    boolean changeSpeed(float speed) {
        // Exact float comparison; asking for the current speed creates no action and leaves the
        // stacks alone.
        if (speed == SpeechEditorHelper.getSpeedValue(mMarvelBox)) {
            return false;
        }
        ISpeechAction action = new ChangeSpeedAction(mMarvelBox, speed);
        if (!action.execute()) {
            return false;
        }
        addUndoAction(action);
        clearRedoActions();
        return true;
    }

    long getTotalDurationUs() {
        if (mList.isEmpty()) {
            return 0;
        }
        // Uses the stored end time of the last entry, which is not adjusted for speed.
        return mList.get(mList.size() - 1).mEndTime;
    }

    /**
     * Receives the path of the first media file once sentence data is in mList.
     */
    interface OnSpeechEditorModelCallback {
        void onDataReady(String path);
    }

}

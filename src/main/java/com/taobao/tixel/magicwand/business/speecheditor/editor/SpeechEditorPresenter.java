/*
 * Shows a speech transcript as selectable sentences and words, turns taps into selections kept by
 * a SpeechSentenceEditor, and passes playback and selection state to an EditorListener. Both
 * constructors build a MarvelBox, the sentence editor over it, an adapter over the editor's list,
 * and the view. One restores a saved draft; the other loads recognition results under a timestamp
 * draft id. Each click handler first sets the model's chosen flags, then updates the editor's
 * selection, redraws, and reports whether anything is still selected. save writes the project
 * draft, the sentence list as extra JSON and the marvel draft in a single applyActions call.
 */
package com.taobao.tixel.magicwand.business.speecheditor.editor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.marvel.java.ResourceInspector;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.editor.business.EditorExtraInfo;
import com.taobao.tixel.magicwand.business.select.speech.bean.SpeechResultBean;
import com.taobao.tixel.magicwand.business.speecheditor.Sentences;
import com.taobao.tixel.magicwand.business.speecheditor.SpeechEditorTracker;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pimarvel.draft.DraftAction;
import com.taobao.tixel.pimarvel.draft.ExtraDraft;
import com.taobao.tixel.pimarvel.draft.JsonDraftAction;
import com.taobao.tixel.pimarvel.draft.DraftManager;
import com.taobao.tixel.pimarvel.draft.MarvelDraftAction;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechEditorPresenter extends BasePresenter2
        implements SentenceItemView.Callback, SpeechSentenceEditor.EditCallback {

    /**
     * Extends the editor callbacks with playback and selection events; the presenter forwards
     * onPathReady and onFailed to it unchanged.
     */
    public interface EditorListener extends SpeechSentenceEditor.EditCallback {
        void onPlayingChanged(boolean isPlaying);

        void seekPlayback(long timeUs);

        void onSelectionChanged(boolean hasSelection);
    }

    private final MarvelBox marvel;
    private final EditorListener listener;
    private final SpeechEditorView editorView;
    private final SentencesAdapter adapter;
    private final SpeechSentenceEditor sentenceList;
    /**
     * Last playback time in microseconds that seekTo accepted; it starts at 0 and changes only
     * when a seek found a sentence to show.
     */
    private long currentPosition;
    private String draftId;
    /**
     * Read only by save, which passes it to the tracker.
     */
    private boolean keepPunctuation = false;

    /**
     * Restores an existing draft, so draftId must name one: loadDraft queries its extra data and
     * its marvel JSON path.
     */
    public SpeechEditorPresenter(Context context, final String draftId, final EditorListener listener) {
        super(context);
        this.draftId = draftId;
        this.marvel = MarvelBox.factory.build(context);
        this.listener = listener;
        this.sentenceList = new SpeechSentenceEditor(marvel, this);
        // The adapter is built over sentenceList.getList(), so the sentence editor has to exist
        // first.
        this.adapter = new SentencesAdapter(sentenceList.getList(), this);
        this.editorView = new SpeechEditorView(context);
        this.editorView.setAdapter(adapter);
        loadDraft();
    }

    public SpeechEditorPresenter(Context context, List<SpeechResultBean> sentenceResults, final EditorListener listener) {
        super(context);
        marvel = MarvelBox.factory.build(context);
        this.listener = listener;
        this.sentenceList = new SpeechSentenceEditor(marvel, this);
        this.adapter = new SentencesAdapter(sentenceList.getList(), this);
        this.editorView = new SpeechEditorView(context);
        this.editorView.setAdapter(adapter);
        // A timestamp in milliseconds becomes the id later used by save.
        draftId = String.valueOf(System.currentTimeMillis());
        sentenceList.beginLoad(sentenceResults);
    }

    private void loadDraft() {
        // restoreExtraInfo runs as the query callback with the stored extra string.
        DraftManager.getInstance().queryExtra(draftId, this::restoreExtraInfo);
    }

    private void restoreExtraInfo(String data) {
        // The marvel project loads whether or not the extra data parses, and passInspect lets
        // every resource through the inspector.
        marvel.load(DraftManager.getInstance().getMarvelJsonPath(draftId), SpeechEditorPresenter::passInspect);
        try {
            EditorExtraInfo editorExtraInfo = JSON.parseObject(data, EditorExtraInfo.class);
            if (editorExtraInfo != null) {
                List<Sentences> list = editorExtraInfo.mSentenceList;
                // Every restored sentence has its choose state cleared before the list goes to the
                // editor, so the session starts with nothing chosen; a null mSentenceList or
                // malformed JSON lands in the catch, leaving sentences unset.
                for (Sentences sentences : list) {
                    sentences.unChoose();
                }
                sentenceList.setSentences(list);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static ResourceInspector.Ret passInspect(Map map) {
        return ResourceInspector.Ret.Pass;
    }

    @Override
    public void onPathReady(String path) {
        // Redraws first so the rows match the loaded sentences before the listener sees the path.
        adapter.notifyDataSetChanged();
        listener.onPathReady(path);
    }

    /**
     * Promotes a selection from words to the whole sentence once its last word is chosen: the
     * sentence is chosen and selected as a unit, and the word selections for that sentence index
     * are removed so nothing is held twice.
     */
    private void chooseSentenceIfAllWords(Sentences sentences) {
        if (sentences.isAllWordChoose()) {
            sentences.choose();
            sentenceList.selectSentence(sentences);
            sentenceList.removeWordsOf(sentences.index);
        }
    }

    /**
     * Reverses the promotion: for a 4-word sentence chosen as a whole, tapping word 2 drops the
     * sentence selection and re-adds words 1, 3 and 4 as word selections, skipping deleted words.
     */
    private void unchooseSentence(Sentences sentences) {
        if (sentences.isChoose()) {
            sentences.unChooseSelf();
            sentenceList.deselectSentence(sentences);
            for (Sentences.Word word: sentences.mWordList) {
                if (word.isChoose() && !word.isDelete()) {
                    sentenceList.selectWord(word);
                }
            }
        }
    }

    @Override
    public void onWordClick(Sentences.Word word) {
        // The toggle runs first, so isChoose below reads the new state.
        word.toggleChoose();
        final Sentences sentences = sentenceList.getSentence(word.parentIndex);
        if (word.isChoose()) {
            sentenceList.selectWord(word);
            chooseSentenceIfAllWords(sentences);
        } else {
            sentenceList.deselectWord(word);
            unchooseSentence(sentences);
        }
        // Only this sentence's row is redrawn, but the listener learns whether anything remains
        // selected anywhere.
        adapter.notifySentenceChanged(sentences);
        listener.onSelectionChanged(sentenceList.hasSelection());
    }

    @Override
    public void onWordsSelected(Sentences sentences, List<Sentences.Word> words, boolean isChoose) {
        if (isChoose) {
            for (Sentences.Word word : words) {
                word.choose();
            }
            sentenceList.selectWords(words);
            chooseSentenceIfAllWords(sentences);
        } else {
            for (Sentences.Word word : words) {
                word.unChoose();
            }
            sentenceList.deselectWords(words);
            unchooseSentence(sentences);
        }
        adapter.notifySentenceChanged(sentences);
        listener.onSelectionChanged(sentenceList.hasSelection());
    }

    public boolean undo() {
        // Redraws only when the editor actually undid something; the result tells the caller
        // whether it did.
        if (sentenceList.undo()) {
            adapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public boolean redo() {
        if (sentenceList.redo()) {
            adapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public boolean canUndo() {
        return sentenceList.canUndo();
    }

    public boolean canRedo() {
        return sentenceList.canRedo();
    }

    @Override
    public float getScale() {
        return SentenceUtils.getSpeed(marvel);
    }

    public long getDurationSeconds() {
        // Integer division by 1000 truncates, e.g. an end time of 12345 gives 12.
        return sentenceList.getTotalEndTime() / 1000;
    }

    public boolean isAnyChosen() {
        return sentenceList.hasSelection();
    }

    public ArrayList<Sentences> getSentences(){
        return sentenceList.buildMergedSentences();
    }

    public void stopPlaying() {
        Sentences sentences = sentenceList.getPlayingSentence();
        if (sentences != null) {
            sentences.unPlaying();
            adapter.notifySentenceChanged(sentences);
        }
        editorView.resetScroll();
    }

    public void clearChoose() {
        // Passes null as the sentence to exempt, then redraws every row.
        sentenceList.unplayOthers(null);
        adapter.notifyDataSetChanged();
    }

    public long getDurationUs() {
        // Scales the player duration by the speed and truncates, e.g. 10,000,000 µs at 1.5 gives
        // 15,000,000.
        return (long) (marvel.player.getDurationUs() * getScale());
    }

    public void showCursor() {
        editorView.showPlaceholder();
    }

    public void hideCursor() {
        editorView.hidePlaceholder();
    }

    @Override
    public void onFailed() {
        listener.onFailed();
    }

    public void clearAll() {
        sentenceList.clearHistory();
    }

    public void seekTo(long timeUs) {
        // Ignore position changes smaller than 0.3s to avoid constant refreshing
        if (Math.abs(timeUs - currentPosition) < 300000) {
            return;
        }
        // A negative index means no sentence matched; currentPosition then stays put, so the next
        // seek is still compared with the last accepted time. From 1,000,000, a seek to 1,200,000
        // is ignored, while 1,400,000 is handled.
        int index = sentenceList.updatePlayingState(timeUs);
        if (index >= 0) {
            currentPosition = timeUs;
            adapter.notifyDataSetChanged();
            editorView.scrollToPosition(index);
        }
    }

    public boolean moveBoundary(float speedRatio) {
        // The ratio goes to changeSpeed, and the list redraws only when the editor reports a
        // change.
        if (sentenceList.changeSpeed(speedRatio)) {
            adapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public boolean delete() {
        // Applies the pending selection through commitEdits; the return value reports whether
        // anything changed.
        if (sentenceList.commitEdits()) {
            adapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public void onSentenceToggle(Sentences sentences) {
        sentences.toggleChoose();
        if (sentences.isChoose()) {
            // A sentence that already lost words is not selected as a unit; each surviving word is
            // chosen and selected on its own instead.
            if (SentenceUtils.hasDeletedWord(sentences)) {
                for (Sentences.Word word : sentences.mWordList) {
                    if (!word.isDelete()) {
                        word.choose();
                        sentenceList.selectWord(word);
                    }
                }
            } else {
                // With every word present, the sentence is selected whole and its per-word
                // selections are dropped.
                sentenceList.selectSentence(sentences);
                sentenceList.removeWordsOf(sentences.index);
            }
        } else {
            sentenceList.deselectSentence(sentences);
            sentenceList.removeWordsOf(sentences.index);
        }
        adapter.notifySentenceChanged(sentences);
        listener.onSelectionChanged(sentenceList.hasSelection());
    }

    @Override
    public void onSentencePlay(Sentences sentences) {
        if (sentences.isPlaying()) {
            sentences.unPlaying();
            listener.onPlayingChanged(false);
        } else {
            // A null range leaves playback untouched, but the rows are still redrawn below.
            Pair<Long, Long> range = SentenceUtils.getTimeRange(sentenceList.getList(), sentences);
            if (range != null) {
                sentenceList.unplayOthers(sentences);
                sentences.setCurrent();
                sentences.playing();
                // The range start is divided by speed to get playback time, e.g. a start of
                // 3,000,000 at speed 1.5 seeks to 2,000,000.
                listener.seekPlayback((long) (range.first / SentenceUtils.getSpeed(marvel)));
                listener.onPlayingChanged(true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public View getView() {
        return editorView;
    }

    public void save(boolean toast){
        // The pair holds two lists of deleted texts, passed to the tracker with the edit counts
        // and speed ratio.
        Pair deletedTexts = sentenceList.getDeletedTexts();
        SpeechEditorTracker.trackSaveClick(sentenceList.getSentenceEditCount(),sentenceList.getWordEditCount(),(List) deletedTexts.first,
                (List) deletedTexts.second,sentenceList.getSpeedRatio(),keepPunctuation);
        String newDraft = draftId;
        // An empty draftId gets a fresh timestamp for this save only; the field keeps its old
        // value.
        if (TextUtils.isEmpty(draftId)) {
            newDraft = String.valueOf(System.currentTimeMillis());
        }

        // extra.json keeps the sentences under the key restoreExtraInfo reads them from (EditorExtraInfo).
        JSONObject extras = new JSONObject();
        extras.put("editor_speech_sentences", sentenceList.getList());
        // The project, extra and marvel draft actions run together, with the cover taken from the
        // first clip's resource, and one success flag comes back to the callback.
        marvel.applyActions((success) -> showAutoSaveToast(toast, success), new DraftAction[]{new JsonDraftAction(newDraft)
                .setType(5)
                .setCoverPath(marvel.editor.getFirstClipResPath()),
                new ExtraDraft(newDraft).append(extras.toJSONString()),
                new MarvelDraftAction(newDraft)});
    }

    /**
     * The toast shows only when the save succeeded and the caller asked for it; failures are
     * silent.
     */
    private void showAutoSaveToast(boolean toast, boolean success) {
        if (success) {
            if (toast) {
                ToastUtils.toastShow(mContext, mContext.getString(R.string.auto_save_draft_message));
            }
        }
    }

    public void setKeepPunctuation(boolean keepPunctuation){
        this.keepPunctuation = keepPunctuation;
    }

    public void setBackScroll(boolean isBackScroll){
        editorView.setBackScroll(isBackScroll);
    }
}

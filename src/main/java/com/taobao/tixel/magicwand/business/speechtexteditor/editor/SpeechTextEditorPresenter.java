/*
 * Drives the speech caption panel: it adds one text clip per recognized sentence to the Marvel
 * editor, shows the sentences in a paged list, and lets the user correct texts and apply one style
 * to all captions. Corrections collect in a SentenceEditState and reach the editor only in
 * onConfirm, which then reports the edited clip ids and a start time to the host through Callback.
 * The editing flag decides whether text clicks, back presses and close clicks are handled, and
 * every switch of that flag clears unapplied edits. Clip building and deletion are posted through
 * ThreadUtils, and building reports back through the view.
 */
package com.taobao.tixel.magicwand.business.speechtexteditor.editor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.marvel.Const;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.EditorUtils;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.word.WordStyleManager;
import com.taobao.tixel.magicwand.business.speechtexteditor.player.BubblePose;
import com.taobao.tixel.magicwand.business.speecheditor.Sentences;
import com.taobao.tixel.magicwand.business.speecheditor.SpeechEditorTracker;
import com.taobao.tixel.magicwand.business.speecheditor.editor.SentenceUtils;
import com.taobao.tixel.magicwand.common.dialog.builder.CommonDialogs;
import com.taobao.tixel.magicwand.common.dialog.builder.DialogButtons;
import com.taobao.tixel.magicwand.common.dialog.state.StateDialogs;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.util.KeyboardUtils;
import com.taobao.tixel.util.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpeechTextEditorPresenter extends BasePresenter2 implements SpeechTextEditorContract, EditorContainer.ContainerListener {

    /**
     * 宿主模块接口。
     */
    public interface Callback {
        /**
         * 设置预览画面的暂停状态。
         *
         * @param forced 状态值。
         */
        void setPlaybackPaused(boolean forced);

        /**
         * 通知字幕开关状态。
         *
         * @param enabled 是否开启字幕。
         */
        void setSubtitlesEnabled(boolean enabled);

        /**
         * 通知第一句被修改字幕的起始时间。
         *
         * @param srcOutputStartTimeUs 起始时间。
         */
        void onFirstTime(long srcOutputStartTimeUs);

        /**
         * 通知回调更新了纠错文字。
         *
         * @param clipIds 素材 id。
         */
        void onTextsCommitted(List<String> clipIds);

        /**
         * 将编辑状态通知回调。
         *
         * @param inEdit 是否处于纠错状态。
         */
        void setSubtitleEditing(boolean inEdit);

        /**
         * 获取气泡的 transform 信息。
         *
         * @return 气泡的 transform 信息。
         */
        BubblePose getBubbleState();
    }

    private final MarvelBox marvel;
    private final Callback callback;

    /**
     * Holds the sentences, their unapplied edits, the clip id of each sentence and the current and
     * playing marks.
     */
    private final SentenceEditState model;
    private final EditorContainer view;
    /**
     * Paged caption list; its page presenters get scope events from onEnterScope, onExitScope and
     * onPageSelected.
     */
    private final EditorPagerAdapter timeline;

    /**
     * 当前所在的页面。
     */
    private int currentPage = 0;

    /**
     * 标记当前是否处于纠错状态。
     */
    private boolean editing = false;

    /**
     * 当前选中的样式 id，默认为 -1。
     */
    private int selectedId = -1;

    /**
     * 标记当前是已开启语音字幕，否则不开启字幕。
     */
    private boolean subtitlesEnabled = true;

    /**
     * Word style info from the last onValueChanged. It is null until then, which makes
     * applyCaptionStyles do nothing, and it is passed as it stands to addSentenceClip.
     */
    private Object editContext;
    /**
     * The dialog shown last, loading or tip; dismissDialog closes it and clears the reference.
     */
    private Dialog mDialog;

    /**
     * The Context must be an Activity, because the dialog and keyboard code below casts it.
     */
    public SpeechTextEditorPresenter(Context context,
                                     List<Sentences> sentences,
                                     Callback callback) {
        super(context);
        this.callback = callback;
        // Created before the adapter, which takes its edited-text map.
        model = new SentenceEditState(sentences);

        marvel = MarvelBox.factory.get(mContext);

        timeline = new EditorPagerAdapter(sentences, model.getEditedTexts(), aOb(), this);
        view = new EditorContainer(mContext, timeline, this);
        view.setTitleText(String.format(mContext.getResources().getString(R.string.total_caption_title), sentences.size()));
    }

    /**
     * Playback speed. Sentence times divided by it give play times, and play times multiplied by
     * it give sentence times.
     */
    private float aOb() {
        return SentenceUtils.getSpeed(marvel);
    }

    @Override
    public boolean isEditable() {
        return editing;
    }

    /**
     * 设置编辑状态。
     *
     * @param editing 是否处于纠错状态。
     */
    public void setEditing(boolean editing) {
        // A repeated call returns here, so edits are not cleared when the state does not change.
        if (editing == this.editing) {
            return;
        }

        this.editing = editing;
        view.setResultState(this.editing);

        // 刷新 UI。
        timeline.resetCaption();
        // 丢弃未保存的编辑。
        model.clearEdits();

        // Edits are cleared on both transitions, so edit mode always starts empty; only entering
        // refreshes the caption page.
        if (this.editing) {
            timeline.refreshCaptionPage();
        }
    }

    @Override
    public boolean handleBack(int keyCode) {
        // While editing, back is consumed: pending edits bring up a confirm dialog, otherwise
        // editing ends at once. Returning false leaves back to the host.
        if (isEditable()) {
            // 如果修改了字幕，提示关闭。
            if (model.hasEdits()) {
                showUpdateTip();
            } else {
                exitEditing();
            }
            return true;
        }
        return false;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        if (timeline.getPresenter(currentPage) != null) {
            timeline.getPresenter(currentPage).performEnterScope();
        }
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        if (timeline.getPresenter(currentPage) != null) {
            timeline.getPresenter(currentPage).performExitScope();
        }
    }

    @Override
    public void onTextClicked(EditText target, Sentences s) {
        // Clicks are ignored while already editing. The first click marks the sentence as current,
        // enters edit mode, opens the keyboard and tells the host.
        if (editing) {
            return;
        }
        // 切换字幕自身呈现形式，开放编辑状态。
        selectSentence(s);
        setEditing(true);
        // 弹出键盘。
        KeyboardUtils.openKeybord(target, mContext);
        // 通知进入编辑状态。
        callback.setSubtitleEditing(true);
    }

    private void selectSentence(Sentences sentences) {
        model.setCurrentOnly(sentences);
    }

    @Override
    public boolean isFlagOn() {
        return true;
    }

    /**
     * 播放当前句子。
     *
     * @param sentence 选中的字幕句子。
     */
    private void playSentence(Sentences sentence) {
        // 开始播放此句字幕的音频。
        long startUs = (long) (sentence.mStartTime / SentenceUtils.getSpeed(marvel));
        long durationUs = (long) ((sentence.mEndTime - sentence.mStartTime) / SentenceUtils.getSpeed(marvel));
        // Example: mStartTime 4,000,000 and mEndTime 6,000,000 at speed 2 give startUs 2,000,000
        // and durationUs 1,000,000, so playback auto-stops at 3,000,000.
        marvel.player.setAutoStop(durationUs + startUs);
        marvel.player.seekTo(startUs, Const.SeekFlag.SeekGoing);
        marvel.player.start();
    }

    @Override
    public void onSentenceTextChanged(Sentences s, String text) {
        model.putEditedText(s, text);
    }

    /**
     * Sends the tracker a JSON-like string of old and new texts for each sentence whose new text
     * is non-null, with the selected style id and the subtitle switch. One edit from a to b gives
     * {"old":["a"],"new":["b"]}.
     */
    public void reportEdits() {
        Map<Sentences, String[]> sentenceStringMap = model.getTextPairs();
        StringBuffer oldContent = new StringBuffer();
        StringBuffer newContent = new StringBuffer();
        oldContent.append("{\"old\":[");
        newContent.append("\"new\":[");
        for (Map.Entry<Sentences, String[]> entry: sentenceStringMap.entrySet()) {
            if (entry.getValue()[1] != null) {
                oldContent.append("\"" + escapeJson(entry.getValue()[0]) + "\",");
                newContent.append("\"" + escapeJson(entry.getValue()[1]) + "\",");
            }
        }

        // 去掉末尾多余的逗号。
        if (oldContent.charAt(oldContent.length() - 1) == ',') {
            // Both buffers get the same entries, so a trailing comma on the old list means the new
            // list has one too. With no entries the last char is '[' and nothing is removed,
            // giving {"old":[],"new":[]}.
            oldContent.deleteCharAt(oldContent.length() - 1);
            newContent.deleteCharAt(newContent.length() - 1);
        }

        oldContent.append("]");
        newContent.append("]}");

        SpeechEditorTracker.trackSubtitleExport(oldContent.toString() + "," + newContent.toString(), String.valueOf(selectedId), subtitlesEnabled);
    }

    /**
     * 转义文字中的 JSON 特殊字符。
     */
    private static String escapeJson(String text) {
        if (text == null) {
            return null;
        }
        // Backslashes are escaped first, so the backslashes added for quotes and newlines are not
        // doubled.
        return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
    }

    public List<Clip> getClips() {
        return model.buildClips();
    }

    @Override
    public void onConfirm() {
        // firstStartTime stays 0 when no edited sentence has a clip id, and that 0 still goes to
        // onFirstTime.
        long firstStartTime = 0;
        Sentences firstSentence = null;
        // 如果产生了更新，则通知第一句字幕时间戳。
        if (model.hasEdits()) {
            // Edits must be applied here, before exitEditing, because setEditing(false) clears
            // them.
            model.applyEdits();

            // 重新绘制所有被改动的句子，并通知回调更新。
            Map<Sentences, String> editedSentences = model.getEditedTexts();

            List<String> editedClipIds = new ArrayList<>();
            for (Map.Entry<Sentences, String> entry : editedSentences.entrySet()) {
                String clipId = model.getClipId(entry.getKey());
                // Sentences without a clip id are left out of both the editor update and the
                // committed id list.
                if (!TextUtils.isEmpty(clipId)) {
                    editedClipIds.add(clipId);
                    marvel.editor.setText(clipId, SentenceUtils.wrapText(marvel, entry.getKey()));
                    // 第一句被修改，则记录下它的时间戳。
                    if (firstSentence == null) {
                        firstSentence = entry.getKey();
                        firstStartTime = (long) (entry.getKey().mStartTime / aOb());
                    }
                }
            }

            callback.onFirstTime(firstStartTime);
            callback.onTextsCommitted(editedClipIds);
        }
        // 关闭编辑状态。
        exitEditing();

        // 延迟滚动到第一句被修改的字幕。
        if (firstSentence != null) {
            long finalFirstStartTime = firstSentence.mStartTime;
            // The local copy lets the lambda use the value. The scroll runs after exitEditing has
            // already taken the list out of edit mode.
            ThreadUtils.postDelayed(2, () -> scrollToTimeLater(finalFirstStartTime), 300L);
        }
    }

    private void scrollToTimeLater(long timeUs) {
        scrollToTime(timeUs);
    }

    @Override
    public void onCloseClick() {
        if (model.hasEdits()) {
            showUpdateTip();
        } else {
            exitEditing();
        }
    }

    /**
     * 退出编辑状态。
     */
    private void exitEditing() {
        // Clears the playing marks, leaves edit mode (dropping unapplied edits) and tells the
        // host. It then pauses and replaces the stop point set by playSentence with -1 before
        // closing the keyboard.
        model.unPlayAll();
        setEditing(false);
        callback.setSubtitleEditing(false);
        marvel.player.pause();
        marvel.player.setAutoStop(-1L);
        KeyboardUtils.closeKeybord((Activity) mContext);
    }

    /**
     * 提示框事件回调。
     *
     * @param view 事件来源。
     */
    private void onUpdateTipClicked(View view) {
        // Confirming the tip leaves edit mode without applying, so pending edits are dropped.
        exitEditing();
    }

    private void scrollToTime(long timeUs) {
        // 强制刷新当前句子为目标时间。
        int currentIndex = model.forceUpdateCurrentSentence(timeUs);
        // A negative index means no sentence matched the time, and the list is not scrolled.
        if (currentIndex >= 0) {
            timeline.scrollToPosition(currentIndex);
        }
    }

    /**
     * 展示更新提示框。
     */
    private void showUpdateTip() {
        Dialog confirmDialog = CommonDialogs.createCommonDialog(mContext);
        CommonDialogs.applyParams(confirmDialog, DialogButtons.createConfirmDialog(confirmDialog,
                mContext.getString(R.string.speech_subtitles_update_tip),
                this::onUpdateTipClicked));
        confirmDialog.show();
    }

    /**
     * 以当前播放的进度更新字幕位置。
     *
     * @param playTimeUs 渲染时间。
     */
    public void scrollToPlayTime(long playTimeUs) {
        // Play time is turned into sentence time: at speed 2, a play time of 1,000,000 looks up
        // the sentence at 2,000,000.
        long useTime = (long) (playTimeUs * aOb());
        int currentIndex = model.updateCurrentSentence(useTime);
        if (currentIndex >= 0) {
            // 纠错界面滚动到当前位置。
            timeline.resetCaption();
            timeline.setCaptionPosition(currentIndex);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        view.setResultState(false);
        // Caption clips are built as soon as the presenter is created, behind a loading dialog.
        startOpening();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the page presenters and closes any dialog still showing.
        timeline.destroyAll();
        dismissDialog();
    }

    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    /**
     * 标记是否允许整屏滚动。
     *
     * @param enabled 是否开启水平翻页。
     */
    public void setBackScroll(boolean enabled) {
        timeline.setBackScroll(enabled);
    }

    @Override
    public void onValueChanged(int styleId, int color, Object wordInfo, boolean custom) {
        // Remembers the style for reportEdits and later clip building, then restyles every caption
        // clip already added.
        selectedId = styleId;
        editContext = wordInfo;
        callback.setPlaybackPaused(false);
        applyCaptionStyles();
        SpeechEditorTracker.trackStyleClick(String.valueOf(styleId));
    }

    /**
     * 为所有字幕应用当前样式。
     */
    private void applyCaptionStyles() {
        List<String> clipIds = model.getClipIdList();

        // Does nothing until a style has been chosen, or when no clip ids are stored.
        if (editContext != null && clipIds != null) {
            for (String clipId : clipIds) {
                WordStyleManager.applyStyleValue(marvel, clipId, 2, 800, editContext);
            }
        }
    }

    /**
     * 页面切换回调。
     *
     * @param position 索引。
     */
    @Override
    public void onPageSelected(int position) {
        // Scope moves from the old page's presenter to the new one. currentPage changes in
        // between, so later scope events go to the new page.
        if (timeline.getPresenter(currentPage) != null) {
          timeline.getPresenter(currentPage).performExitScope();
        }
        currentPage = position;
        if (timeline.getPresenter(currentPage) != null) {
          timeline.getPresenter(currentPage).performEnterScope();
        }
    }

    private void startOpening() {
        // 展示加载进度条。
        mDialog = StateDialogs.showLoadingWithOptions((Activity) mContext,
                R.string.speech_subtitles_opening, false, false, null);
        // onSubtitlesOpened closes this loading dialog once buildSubtitles has finished.
        ThreadUtils.post(1, this::buildSubtitles);
    }

    private void startClosing() {
        ThreadUtils.post(1, this::deleteTextClips);
    }

    /**
     * 关闭语音字幕，删除字幕素材。
     */
    private void deleteTextClips() {
        List<String> clipIds = model.getClipIdList();
        if (clipIds != null) {
            for (String clipId : clipIds) {
                marvel.editor.deleteClip(clipId);
            }
        }
    }

    /**
     * 开启语音字幕，添加识别后的文字字幕。
     */
    private void buildSubtitles() {
        // The default font is set up before any caption clip is added.
        EditorUtils.setupDefaultFont(mContext, MarvelBox.factory.get(mContext));

        // 添加字幕并配置样式。
        List<Sentences> sentences = model.getSentences();
        // lastClipId starts empty. After the first clip is added it holds that clip's track id and
        // is passed to every later addSentenceClip call.
        String lastClipId = "";
        for (int i = 0; i < sentences.size(); i++) {
            Sentences sentence = sentences.get(i);
            String clipId = SentenceUtils.addSentenceClip(mContext,
                    marvel,
                    lastClipId,
                    sentence,
                    aOb(),
                    callback.getBubbleState(),
                    editContext);
            // A sentence whose clip could not be added gets no clip id, so the restyle, delete and
            // confirm steps skip it.
            if (!TextUtils.isEmpty(clipId)) {
                model.putClipId(sentence, clipId);
                // 后续字幕沿用第一句字幕所得的 id。
                if (TextUtils.isEmpty(lastClipId)) {
                    lastClipId = marvel.editor.getTrackIdOfClip(clipId);
                }
            }
        }

        // 通知主线程更新字幕 UI。
        view.post(this::onSubtitlesOpened);
    }

    private void onSubtitlesOpened() {
        // Runs on the view's thread and replaces the loading dialog in mDialog with the opening
        // tip.
        callback.setPlaybackPaused(true);
        // 关闭加载弹窗。
        dismissDialog();

        mDialog = StateDialogs.showViewDialog((Activity) mContext,
                new TipContentView(mContext, R.string.speech_subtitles_open_tip), 600L);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // nop
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPlayRequested(Sentences sentence) {
        // Toggles playback. A sentence that is not playing becomes the only playing one and plays
        // its range; the playing one is stopped and the player paused. In both cases the captions
        // are reset.
        if (!sentence.isPlaying()) {
            // 标记当前正在播放的字幕。
            model.setPlayingOnly(sentence);
            playSentence(sentence);
        } else {
            sentence.unPlaying();
            // 停止音频的播放。
            marvel.player.pause();
        }
        timeline.resetCaption();
    }

    @Override
    public void onSliderChanged(boolean checked) {
        // Stored for reportEdits. Turning subtitles on rebuilds all caption clips behind the
        // loading dialog; turning them off deletes them and shows the closing tip.
        subtitlesEnabled = checked;
        callback.setPlaybackPaused(false);
        if (checked) {
            startOpening();
        } else {
            startClosing();
            mDialog = StateDialogs.showViewDialog((Activity) mContext,
                    new TipContentView(mContext, R.string.speech_subtitles_close_tip), 600L);
        }
        callback.setSubtitlesEnabled(checked);
        SpeechEditorTracker.trackSubtitleToggle(checked);
    }
}

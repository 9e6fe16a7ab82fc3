/*
 * Turns speech in video clips, music clips or a single source into subtitle sentences and writes
 * them into the editor. Each entry point shows a loading dialog, can run the subtitle clearing
 * step, fills pendingTasks and then calls processNextTask. processNextTask takes one task at a
 * time. The recognizer's callback stores any non-empty sentence list in sentenceBatches and
 * schedules the next task, so only one recognition runs at once. When the queue is empty, all
 * batches are applied to the tracks and the edit is committed. mIsCanceled, set by the close
 * callback or by the dialog dismiss, breaks this chain.
 */
package com.taobao.tixel.magicwand.business.edit.ftrans;

import com.taobao.tixel.pibusiness.edit.ftrans.FTransView;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.taobao.tao.log.TLog;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.EditorView2;
import com.taobao.tixel.magicwand.business.edit.editor.business.VolumeClip;
import com.taobao.tixel.magicwand.business.edit.model.data.VideoClip;
import com.taobao.tixel.magicwand.business.edit.model.operation.ClipOperation;
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;
import com.taobao.tixel.magicwand.business.edit.music.MusicClip;
import com.taobao.tixel.magicwand.business.edit.word.WordOperation;
import com.taobao.tixel.magicwand.common.audio.aac.PcmToAacConverter;
import com.taobao.tixel.magicwand.common.dialog.state.StateDialogs;
import com.taobao.tixel.magicwand.common.taoaudio.ftrans.FTransResultBean;
import com.taobao.tixel.magicwand.common.taoaudio.ftrans.TaoAudioFTransHelper;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.util.ToastUtils;
import com.taobao.tixel.util.file.FileUtils2;
import com.taobao.tixel.util.thread.ThreadUtils;
import com.taobao.ugcvision.liteeffect.media.audio.math.AudioResampler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FTransEntry implements FTransView.FTransListener {

    private final Context mContext;
    private FTransDialog ftransDialog;
    private OnSTTStartListener listener;
    /**
     * Editor action key: passed to cancelAction and commit, and mapped to a sentence type by
     * resolveTaskType.
     */
    String taskType;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Package-visible so FTransCloseCallback can set it. showProgressDialog resets it to false at
     * the start of each run, so an earlier cancel does not drop the new run's results.
     */
    boolean mIsCanceled;
    private Dialog mDialog;

    /**
     * FIFO queue of recognition jobs; processNextTask removes index 0, so jobs run in the order
     * the entry point added them.
     */
    private List<FTransParams> pendingTasks = new ArrayList<>();
    private List<SentenceBatch> sentenceBatches = new ArrayList<>();

    /**
     * One recognizer serves every task of a run. processNextTask replaces its listener before each
     * start, and it is cleaned up on completion or cancel.
     */
    TaoAudioFTransHelper transcriber = new TaoAudioFTransHelper();

    public FTransEntry(Context context, String taskType) {
        mContext = context;
        this.taskType = taskType;
    }

    /**
     * One task's sentences and where they belong. mStartTimeUs is filled from the task's delayUs,
     * which is the clip's start on the timeline, not its source start.
     */
    private static class SentenceBatch {
        private long mStartTimeUs;
        private float speed;
        private List<FTransResultBean.Sentence> mSentenceList;

        SentenceBatch(long startTimeUs, float speed, List<FTransResultBean.Sentence> sentenceList) {
            this.mStartTimeUs = startTimeUs;
            this.speed = speed;
            this.mSentenceList = sentenceList;
        }
    }

    public interface OnSTTStartListener {
        void onSTTStart(boolean state);
    }

    public void setListener(OnSTTStartListener listener) {
        this.listener = listener;
    }

    /**
     * 字幕识别入口
     *
     * @param needClear 是否先清除已有字幕
     */
    public void startTranscription(final boolean needClear, FTransParams ftransParams,
                                   final TrackOperatorManager manager, final EditorView2 editorView) {
        // Shows the dialog first, which also resets mIsCanceled. The context must be an Activity,
        // or the cast in showProgressDialog throws.
        showProgressDialog(manager, editorView);
        if (needClear) {
            // Clearing is posted with id 1 rather than run inline, while the new task is queued
            // and started right away below.
            ThreadUtils.post(1, () -> continueClearing(manager, editorView));
        }
        // Both lists are reset so leftovers from an earlier run are neither re-run nor applied
        // twice.
        pendingTasks.clear();
        sentenceBatches.clear();
        pendingTasks.add(ftransParams);
        processNextTask(manager, editorView);
    }

    /**
     * 多音频识别入口
     *
     * @param needClear 是否先清除已有字幕
     */
    public void startTranscriptionClips(final boolean needClear, List<VolumeClip> mList,
                                        final TrackOperatorManager manager, final EditorView2 editorView) {
        showProgressDialog(manager, editorView);
        if (needClear) {
            ThreadUtils.post(1, () -> continueClearingAlt(manager, editorView));
        }
        pendingTasks.clear();
        sentenceBatches.clear();
        for (VideoClip clip : mList) {
            FTransParams ftransParams = new FTransParams();
            ftransParams.mVideoPath = clip.getPath();
            ftransParams.mStartTimeUs = clip.getSourceStartTimeUs();
            // The end is in source time: timeline duration times speed. A clip of 2,000,000 us at
            // speed 1.5 that starts at source 500,000 us ends at 3,500,000 us.
            ftransParams.mEndTimeUs = ftransParams.mStartTimeUs + (long)(clip.getDurationUs() * clip
                .getSpeed());
            ftransParams.delayUs = clip.getStartTimeUs();
            ftransParams.speed = clip.getSpeed();
            pendingTasks.add(ftransParams);
        }
        processNextTask(manager, editorView);
    }

    /**
     * @param needClear 是否先清除已有字幕
     */
    public void startTranscriptionFromMusic(final boolean needClear, List<MusicClip> mList,
                                            final TrackOperatorManager manager, final EditorView2 editorView) {
        showProgressDialog(manager, editorView);
        // The clips are copied into a new list before the posted work reads them, so later changes
        // to the caller's list do not reach prepareSegments.
        List<MusicClip> copy = new ArrayList<>();
        copy.addAll(mList);
        pendingTasks.clear();
        sentenceBatches.clear();
        ThreadUtils.post(1, () -> prepareSegments(needClear, manager, editorView, copy));
    }

    /**
     * Runs from the id-1 post. It clears synchronously if asked, converts each music file to a 16
     * kHz AAC beside its source, queues one task per clip and then starts the chain.
     */
    private void prepareSegments(boolean needClear, final TrackOperatorManager manager, final EditorView2
        editorView, List<MusicClip> copy) {
        if (needClear) {
            clearSubtitleOperations(manager, editorView);
        }
        //统一转码
        for (MusicClip music : copy) {
            FTransParams ftransParams = new FTransParams();
            ftransParams.title = music.getPath();
            ftransParams.mStartTimeUs = music.getSourceStartUs();
            ftransParams.mEndTimeUs = ftransParams.mStartTimeUs + (long)(music.getDurationUs() * music
                .getSpeed());
            ftransParams.delayUs = music.getStartTimeUs();
            ftransParams.speed = music.getSpeed();
            // The task is queued before conversion, so if conversion fails it stays in the queue
            // with title still set to the original path.
            pendingTasks.add(ftransParams);
            try {
                File src = new File(ftransParams.title);
                // Names come from replacing .aac: /x/a.aac gives /x/a.pcm, /x/a_16000.pcm and
                // /x/a_16000.aac.
                File t = new File(ftransParams.title.replace(".aac", ".pcm"));
                File pcm16k = new File(ftransParams.title.replace(".aac", "_16000.pcm"));
                File aac16k = new File(ftransParams.title.replace(".aac", "_16000.aac"));
                if (FileUtils2.isFileExist(aac16k)) {
                    ftransParams.title = aac16k.getAbsolutePath();
                    continue;
                }
                //aac转为pcm
                PcmToAacConverter.decodeToPcm(src, t);
                //pcm转为16kHZ pcm
                FileInputStream in = new FileInputStream(t);
                FileOutputStream out = new FileOutputStream(pcm16k);
                // Resamples the decoded PCM from 44100 Hz to 16000 Hz into pcm16k before both
                // streams are closed.
                new AudioResampler(in, out, 44100, 16000,
                    2,
                    2, 1, Integer.MAX_VALUE, 0d, 0, true);
                in.close();
                out.close();
                //pcm16k转为16kHz aac
                PcmToAacConverter.encodeToAac(pcm16k, aac16k);
                ftransParams.title = aac16k.getAbsolutePath();
                FileUtils2.delete(t);
                FileUtils2.delete(pcm16k);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        processNextTask(manager, editorView);
    }

    final void dismissProgressDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Maps taskType to the sentence type passed to applySentences. IdentifySubtitlesReference
     * gives 3, IdentifySubtitlesTTS gives 4, and anything else, null included, gives 2.
     */
    private int resolveTaskType() {
        int type;
        if ("IdentifySubtitlesReference".equals(taskType)) {
            type = 3;
        } else if ("IdentifySubtitlesTTS".equals(taskType)) {
            type = 4;
        } else {
            type = 2;
        }
        return type;
    }

    private void processNextTask(final TrackOperatorManager manager, final EditorView2 editorView) {
        TLog.loge("deepediting", "FTransEntry", "FTransEntry tranOne task size is " + pendingTasks.size());
        final TaoAudioFTransHelper trs = transcriber;
        if (pendingTasks.isEmpty()) {
            TLog.loge("deepediting", "FTransEntry", "FTransEntry complete");
            // Batches are applied in the order their tasks finished, each at its own timeline
            // offset and speed.
            for (SentenceBatch sentences : sentenceBatches) {
                trs.applySentences(manager, sentences.mStartTimeUs, sentences.speed, sentences.mSentenceList,
                    resolveTaskType());
            }
            ThreadUtils.post(2, () -> onTranscriptionComplete(trs, editorView, manager));
        }
        else {
            final FTransParams task = pendingTasks.remove(0);
            // The listener is replaced for each task so it captures this task's delayUs and speed.
            // Results are handled in an id-2 post.
            trs.setListener((sentences, is) -> ThreadUtils.post(2, () -> {
                // A canceled run drops the result and does not start the next task, which ends the
                // chain.
                if (!mIsCanceled) {
                    // Empty results add no batch, so a run with no speech ends with
                    // sentenceBatches empty and shows the no-sound toast.
                    if (!sentences.isEmpty()) {
                        sentenceBatches.add(new SentenceBatch(task.delayUs, task.speed, sentences));
                    }
                    ThreadUtils.post(1, () -> continueProcessing(manager, editorView));
                }
                else {
                    TLog.loge("deepediting", "FTransEntry", "user cancel");
                }
            }));
            if (!TextUtils.isEmpty(task.title)) {
                trs.startRecognition(task.title);
            }
            else {
                trs.extractAudio(task.mVideoPath, task.mStartTimeUs, task.mEndTimeUs);
            }
        }
    }

    private void showProgressDialog(final TrackOperatorManager manager, final EditorView2 editorView) {
        mIsCanceled = false;
        mDialog = StateDialogs.showLoadingWithOptions((Activity)mContext, R.string.stt_doing, false, true,
            new FTransCloseCallback(this, editorView));
    }

    private void continueProcessing(final TrackOperatorManager manager, final EditorView2 editorView) {
        processNextTask(manager, editorView);
    }

    private void continueClearing(final TrackOperatorManager manager, final EditorView2 editorView) {
        clearSubtitleOperations(manager, editorView);
    }

    private void onTranscriptionComplete(
        TaoAudioFTransHelper trs, EditorView2 editorView, TrackOperatorManager manager) {
        // Closes the FTransDialog and then the loading dialog before releasing the recognizer and
        // committing the applied sentences under taskType.
        onDialogClose(1);
        dismissProgressDialog();
        trs.cleanUp();
        editorView.getEditorModel().commit(taskType, ResourceUtils.getString(R.string.identification_word));
        manager.invalidateLayers(67108864L);
        editorView.setState(25);
        editorView.onDataChanged();
        if (sentenceBatches.isEmpty()) {
            ToastUtils.toastShowOnceResId(mContext, R.string.not_found_sound);
        }
    }

    private void clearSubtitleOperations(TrackOperatorManager manager, EditorView2 editorView) {
        // Every operator of type 8 must be a WordOperation, or the cast below throws
        // ClassCastException.
        List<ClipOperation> opes = manager.getOperatorsOfType(8);
        if (opes.isEmpty()) {
            return;
        }
        for (ClipOperation ope : opes) {
            WordOperation wo = (WordOperation)ope;
            wo.removeInvalidClips();
        }
        ThreadUtils.post(2, () -> {
            editorView.onDataChanged();
        });
    }

    private void continueClearingAlt(final TrackOperatorManager manager, final EditorView2 editorView) {
        clearSubtitleOperations(manager, editorView);
    }

    /**
     * A new FTransDialog is made on each call, with this entry as its listener. The dismiss
     * listener is attached after show().
     */
    public void showDialog() {
        ftransDialog = new FTransDialog(mContext, this);
        ftransDialog.show();
        ftransDialog.setOnDismissListener(dialog -> onDialogDismissed(dialog));
    }

    private void onDialogDismissed(DialogInterface dialog) {
        // Any dismissal of the FTransDialog marks the run canceled before notifying the outside
        // listener, if one is set.
        mIsCanceled = true;
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Drops the start listener, so later onSTTStart calls are ignored, and closes the loading
     * dialog.
     */
    public void release() {
        listener = null;
        dismissProgressDialog();
    }

    @Override
    public void onDialogClose(int index) {
        if (ftransDialog != null && ftransDialog.isShowing()) {
            ftransDialog.dismiss();
        }
    }

    @Override
    public void onSTTStart(boolean isStart) {
        if (listener != null) {
            listener.onSTTStart(isStart);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }
}

/*
 * Submits a SpeechResultTask for each source and keys it by the source's hashCode. A success or
 * failure removes the entry and forwards the result to the wrapped listener.
 */
package com.taobao.tixel.magicwand.business.select.speech.recognize;

import android.util.SparseArray;

import com.taobao.tixel.magicwand.business.select.speech.bean.SpeechSource;
import com.taobao.tixel.magicwand.common.network.speechresult.SpeechResultTask;

public class RecognizeManager implements SpeechResultTask.Callback {
    private final SpeechResultTask.Callback listener;
    private final SparseArray<SpeechResultTask> tasks = new SparseArray<>();

    public RecognizeManager(SpeechResultTask.Callback listener) {
        this.listener = listener;
    }

    public void submit(SpeechSource source) {
        SpeechResultTask task = new SpeechResultTask(this);
        task.start(source);
        tasks.put(source.hashCode(), task);
    }

    /**
     * Entries are not removed here; they leave the map only through onSuccess or onFailure.
     */
    public void cancel() {
        for (int i =0; i < tasks.size(); i++){
            tasks.valueAt(i).cancel();
        }
    }

    public boolean isTracking(SpeechSource source) {
        final int index = tasks.indexOfKey(source.hashCode());
        return index >= 0;
    }

    @Override
    public void onSuccess(SpeechSource source, String text) {
        // The entry is removed before the listener runs, so isTracking is already false inside it.
        tasks.remove(source.hashCode());
        listener.onSuccess(source, text);
    }

    @Override
    public void onFailure(SpeechSource source, String errorCode, String errorMsg) {
        tasks.remove(source.hashCode());
        listener.onFailure(source, errorCode, errorMsg);
    }
}

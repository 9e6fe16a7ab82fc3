/*
 * Starts a SpeechIdentifyTask for each source and tracks it under the source's hashCode until it
 * reports back, then relays the result to the wrapped listener. Because keys are hash codes,
 * isTracking answers true for any source with the same media id, path and duration.
 */
package com.taobao.tixel.magicwand.business.select.speech.identify;

import android.util.SparseArray;

import com.taobao.tixel.magicwand.business.select.speech.bean.SpeechSource;
import com.taobao.tixel.magicwand.common.network.speechidentify.SpeechIdentifyTask;

public class IdentifyManager implements SpeechIdentifyTask.Callback {
    private final SpeechIdentifyTask.Callback listener;
    private final SparseArray<SpeechIdentifyTask> tasks = new SparseArray<>();

    public IdentifyManager(final SpeechIdentifyTask.Callback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(final SpeechSource source, final String videoResult) {
        // The entry is removed before the listener is notified, so isTracking already returns
        // false inside the listener.
        tasks.remove(source.hashCode());
        listener.onSuccess(source, videoResult);
    }

    @Override
    public void onFailure(final SpeechSource source, String errorCode, String errorMsg) {
        tasks.remove(source.hashCode());
        listener.onFailure(source, errorCode, errorMsg);
    }

    public void cancel() {
        for (int i=0; i<tasks.size(); i++){
            tasks.valueAt(i).cancel();
        }
        // The map is cleared after the tasks are cancelled, so later isTracking calls return
        // false.
        tasks.clear();
    }

    public void start(SpeechSource bean) {
        SpeechIdentifyTask task = new SpeechIdentifyTask(this);
        task.start(bean);
        tasks.put(bean.hashCode(), task);
    }

    public boolean isTracking(SpeechSource bean) {
        final int index = tasks.indexOfKey(bean.hashCode());
        return index >= 0;
    }
}

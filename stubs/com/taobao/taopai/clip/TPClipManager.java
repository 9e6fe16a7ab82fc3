// Stand-in for the taopai SDK's recorder clip list: the recorded clips, kept as the video tracks of the project, and the recording limits.
package com.taobao.taopai.clip;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.media.android.MediaMetadataSupport;

import java.util.ArrayList;
import java.util.List;

public class TPClipManager {

    public interface Listener {
        void onClipCreate(TPClipManager manager, TPVideoBean bean);

        void onClipDelete(TPClipManager manager, TPVideoBean bean);
    }

    public interface OnClipChangeListener {
        void onClipChange(TPClipManager manager, int index);
    }

    private final Project project;
    private final ArrayList<TPVideoBean> clips = new ArrayList<>();
    private final ArrayList<Listener> listeners = new ArrayList<>();
    private final ArrayList<OnClipChangeListener> changeListeners = new ArrayList<>();

    private int maxDurationMillis = 15000;
    private int minClipRecordTimeMillis = 1000;
    private int jumpTimeMillis = -1;
    private int maxClipCount = Integer.MAX_VALUE;
    private int selection = -1;
    private boolean capturing;

    public TPClipManager(Project project) {
        this.project = project;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void addClipChangeListener(OnClipChangeListener listener) {
        changeListeners.add(listener);
    }

    public List<TPVideoBean> getClipList() {
        return clips;
    }

    public ArrayList<TPVideoBean> getCloneClipList() {
        return new ArrayList<>(clips);
    }

    public int getClipCount() {
        return clips.size();
    }

    public TPVideoBean getClip(int index) {
        return clips.get(index);
    }

    public ClipState getClipState(int index) {
        if (index == selection) {
            return ClipState.SELECTED;
        }
        if (capturing && index == clips.size() - 1) {
            return ClipState.CAPTURING;
        }
        return ClipState.READY;
    }

    public boolean isEmpty() {
        return clips.isEmpty();
    }

    /** Recorded length in milliseconds, the sum of the clips' timeline lengths. */
    public int getDuration() {
        float seconds = 0;
        for (TPVideoBean clip : clips) {
            seconds += clip.getTimelineDuration();
        }
        return Math.round(seconds * 1000);
    }

    public void setMaxDurationMillis(int maxDurationMillis) {
        this.maxDurationMillis = maxDurationMillis;
    }

    public void setMinClipRecordTime(int millis) {
        this.minClipRecordTimeMillis = millis;
    }

    /** A recorded length after which the recorder moves on by itself; 0 or less turns it off. */
    public void setJumpTimeMillis(int millis) {
        this.jumpTimeMillis = millis;
    }

    public void setMaxClipCount(int count) {
        this.maxClipCount = count;
    }

    public int getMinClipRecordTime() {
        return minClipRecordTimeMillis;
    }

    public float getMinClipRecordDuration() {
        return minClipRecordTimeMillis / 1000f;
    }

    public float getMaxTimelineDurationSeconds() {
        return maxDurationMillis / 1000f;
    }

    public boolean isMaxDurationReached() {
        return getDuration() >= maxDurationMillis;
    }

    public boolean isReachJumpTime() {
        return jumpTimeMillis > 0 && getDuration() >= jumpTimeMillis;
    }

    public boolean isMaxClipNumsReached() {
        return clips.size() >= maxClipCount;
    }

    /** True when the last clip is shorter than the shortest clip allowed. */
    public boolean isLastClipMinTime() {
        if (clips.isEmpty()) {
            return false;
        }
        return clips.get(clips.size() - 1).videoTimes < minClipRecordTimeMillis;
    }

    /** Recorded length of the last clip in milliseconds, 0 when there is none. */
    public long getLastClipTime() {
        return clips.isEmpty() ? 0L : clips.get(clips.size() - 1).videoTimes;
    }

    /** The last clip (the one being recorded) now has {@code millis} recorded. */
    public void setLastClipTime(long millis) {
        if (clips.isEmpty()) {
            return;
        }
        clips.get(clips.size() - 1).videoTimes = millis;
        syncProject();
        notifyChange(clips.size() - 1);
    }

    public void setSelection(int index) {
        selection = index;
        notifyChange(index);
    }

    public void setLastClipSelected(boolean selected) {
        setSelection(selected && !clips.isEmpty() ? clips.size() - 1 : -1);
    }

    /** A clip starts being recorded; the last clip shows as capturing until the pause. */
    public void onRecordStarted() {
        capturing = true;
        notifyChange(clips.size() - 1);
    }

    public void onRecordPaused() {
        capturing = false;
        notifyChange(clips.size() - 1);
    }

    public TPVideoBean addTPVideoBean(String path) {
        return addClip(path, MediaMetadataSupport.getDurationMillis(path, 0), 1f);
    }

    public TPVideoBean addClip(String path, long durationMillis, float timeScale) {
        TPVideoBean bean = new TPVideoBean();
        bean.videoFile = path;
        bean.videoTimes = durationMillis;
        bean.timeScale = timeScale;
        clips.add(bean);
        syncProject();
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onClipCreate(this, bean);
        }
        return bean;
    }

    public void removeLastClip() {
        if (clips.isEmpty()) {
            return;
        }
        TPVideoBean bean = clips.remove(clips.size() - 1);
        if (selection >= clips.size()) {
            selection = -1;
        }
        syncProject();
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onClipDelete(this, bean);
        }
    }

    public void clear() {
        while (!clips.isEmpty()) {
            removeLastClip();
        }
    }

    private void syncProject() {
        if (project != null) {
            ProjectCompat.setClipList(project, clips);
        }
    }

    private void notifyChange(int index) {
        for (OnClipChangeListener listener : new ArrayList<>(changeListeners)) {
            listener.onClipChange(this, index);
        }
    }

    /**
     * Keeps the clips named by {@code order} (their indices in the list, as the preview page gives
     * them back), in that order; the others are dropped.
     */
    public void setSelection(int[] order) {
        if (order == null) {
            return;
        }
        ArrayList<TPVideoBean> kept = new ArrayList<>();
        for (int index : order) {
            if (index >= 0 && index < clips.size()) {
                kept.add(clips.get(index));
            }
        }
        ArrayList<TPVideoBean> dropped = new ArrayList<>(clips);
        dropped.removeAll(kept);
        clips.clear();
        clips.addAll(kept);
        selection = -1;
        syncProject();
        for (TPVideoBean bean : dropped) {
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onClipDelete(this, bean);
            }
        }
        notifyChange(-1);
    }
}

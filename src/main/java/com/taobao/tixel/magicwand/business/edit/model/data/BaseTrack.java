/*
 * Holds one track's clips in order and reports each single-item add or remove on that list to a
 * ClipListener, such as Timeline2, which indexes the clips and records history. Callers may change
 * the list directly through getClipList and still trigger the callbacks. Subclasses fix the clip
 * type and the track type. sortClips orders the clips by start time, and getEndTimeUs derives the
 * track's end from them.
 */
package com.taobao.tixel.magicwand.business.edit.model.data;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 轨道抽象数据
 */
public abstract class BaseTrack<T extends Clip> {

    ClipListener listener;

    /**
     * The listener is called before each change, so it sees the clip before it enters or leaves
     * the list. Only these four single-item methods notify; addAll, clear, set and sorting do not.
     */
    protected List<T> clips = new ArrayList<T>() {
        @Override
        public boolean add(T item) {
            if (listener != null) {
                listener.onClipAdded(item);
            }
            return super.add(item);
        }

        @Override
        public void add(int index, T item) {
            if (listener != null) {
                listener.onClipAdded(item);
            }
            super.add(index, item);
        }

        @Override
        public boolean remove(Object o) {
            if (listener != null) {
                listener.onClipRemoved((Clip) o);
            }
            return super.remove(o);
        }

        @Override
        public T remove(int index) {
            // get runs first, so an out-of-range index throws before the listener hears anything.
            Clip clip = get(index);
            if (listener != null) {
                listener.onClipRemoved(clip);
            }
            return super.remove(index);
        }
    };

    public BaseTrack(@NonNull ClipListener listener) {
        this.listener = listener;
    }

    /**
     * 轨道类型。
     */
    public abstract int getType();

    /**
     * 根据时间戳排序。
     */
    public final void sortClips() {
        // Collections.sort is stable, so clips with equal start times keep their current order;
        // sorting raises no listener callbacks.
        Collections.sort(clips, (o1, o2) -> compareByStart(o1, o2));
    }

    /**
     * 根据开始时间，对clip进行比较。
     */
    private static int compareByStart(Clip o1, Clip o2) {
        if (o1.getStartTimeUs() == o2.getStartTimeUs()) {
            return 0;
        } else if (o1.getStartTimeUs() > o2.getStartTimeUs()) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * 将clip添加到轨道末尾。
     */
    public final void addClip(T clip) {
        clips.add(clip);
    }

    public final void insertClip(int index, T clip) {
        clips.add(index, clip);
    }

    public final long getEndTimeUs() {
        // This is the largest end time over all clips, not the last clip's end. An empty track
        // gives 0, and ends of 3 s, 5 s and 4 s give 5,000,000.
        long endTimeUs = 0;
        for (T clip : clips) {
            if (clip.getEndTimeUs() > endTimeUs) {
                endTimeUs = clip.getEndTimeUs();
            }
        }
        return endTimeUs;
    }

    public final int getClipCount() {
        return clips.size();
    }

    public final List<T> getClipList() {
        return clips;
    }

    public interface ClipListener {

        void onClipAdded(Clip clip);

        void onClipRemoved(Clip clip);
    }
}

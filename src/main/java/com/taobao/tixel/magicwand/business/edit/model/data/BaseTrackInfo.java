/*
 * Holds one track as a list of clips. Each add, remove or clear call on that list marks the track
 * dirty and reports the clips involved to the DataChangeListener given to the constructor. Indexed
 * inserts such as add(int, T) are not overridden, so they change the list without calling the
 * listener. The track length is the latest end time found among its clips.
 */
package com.taobao.tixel.magicwand.business.edit.model.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 全部 track 数据基类
 *
 */

public abstract class BaseTrackInfo<T extends BaseClip> {

    protected boolean mIsDirty = false;
    private DataChangeListener mListener;
    /**
     * The anonymous subclass catches the list's change calls, so code that uses getClipList()
     * keeps the listener up to date without doing anything extra.
     */
    protected List<T> mClipList = new ArrayList<T>() {
        @Override
        public boolean add(T t) {
            // The dirty flag is set before the change, so it is set even when the call changes
            // nothing.
            mIsDirty = true;
            boolean b = super.add(t);
            mListener.onAdd(t);
            return b;
        }

        @Override
        public boolean addAll(Collection<? extends T> collection) {
            mIsDirty = true;
            boolean b = super.addAll(collection);
            // The listener gets the same collection cast to a list, so callers are expected to
            // pass a List.
            mListener.onAdd((List<BaseClip>) collection);
            return b;
        }

        @Override
        public T remove(int index) {
            mIsDirty = true;
            BaseClip t = super.remove(index);
            mListener.onRemove(t);
            return (T) t;
        }

        @Override
        public boolean remove(Object o) {
            mIsDirty = true;
            boolean b = super.remove(o);
            mListener.onRemove((BaseClip) o);
            return b;
        }

        @Override
        public boolean removeAll(Collection<?> collection) {
            mIsDirty = true;
            boolean b = super.removeAll(collection);
            mListener.onRemove((List<BaseClip>) collection);
            return b;
        }

        @Override
        public void clear() {
            mIsDirty = true;
            // The copy is made first because super.clear() empties the list, and the listener
            // still needs to see the clips being removed.
            List<BaseClip> list = new ArrayList<>();
            list.addAll(this);
            mListener.onRemove(list);
            super.clear();
        }
    };

    public BaseTrackInfo(DataChangeListener listener) {
        mListener = listener;
    }

    public abstract int getType();

    public final List<T> getClipList() {
        return mClipList;
    }

    /***
     * @return 获取片段时长
     */
    public final long getTrackDuration() {
        // The clips may be in any order, so this takes the largest end time. For example, clips
        // ending at 2 s and 5 s give 5,000,000. An empty track gives 0.
        long time = 0;
        for (BaseClip trackInfo : mClipList) {
            if (trackInfo.getEndTimeUs() > time) {
                time = trackInfo.getEndTimeUs();
            }
        }
        return time;
    }

    public final void addClipInfo(T clipInfo) {
        mClipList.add(clipInfo);
    }


    /**
     * Each change is reported through either the single-clip callback or the batch callback.
     */
    public interface DataChangeListener {
        void onAdd(BaseClip trackInfo);

        void onAdd(List<BaseClip> trackInfo);

        void onRemove(BaseClip trackInfo);

        void onRemove(List<BaseClip> trackInfo);
    }

}

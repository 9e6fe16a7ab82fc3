/*
 * A process-wide singleton for passing list data between pages. sharedData stores a copy of the
 * caller's list, its position and its request state, keyed by the listener's hashCode. Readers use
 * that same key with the getters, and push updates back to the registering listener through notify
 * and notifyFinish. finishShared removes the entry; until then the entry and its listener stay
 * referenced by the singleton.
 */
package com.taobao.tixel.magicwand.business.main.datasync;

import android.util.SparseArray;

import com.taobao.tixel.magicwand.common.network.RequestState;

import java.util.List;

/**
 *
 * 页面数据同步
 */


public class DataSyncManager {

    /**
     * A second sharedData call with the same listener replaces the earlier entry, because both use
     * the same hashCode key.
     */
    private SparseArray<DataSyncBean> mShareMap = new SparseArray<>();

    public static DataSyncManager getInstance() {
        return Holder.Instance;
    }

    /**
     * detail数据同步
     */
    public <T> void sharedData(DataSyncListener listener, List<T> datas, int pos, RequestState requestState) {

        // The elements are copied into a container from the listener, so the stored list does not
        // share structure with datas when that container is new.
        List<T> data = listener.createDataContainer();
        data.addAll(datas);

        DataSyncBean bean = new DataSyncBean();
        bean.listener = listener;
        bean.datas = data;
        bean.pos = pos;
        bean.requestState = requestState;
        mShareMap.put(listener.hashCode(), bean);
    }

    /**
     * 处理完了数据移除
     */
    public void finishShared(DataSyncListener listener) {
        mShareMap.remove(listener.hashCode());
    }

    /**
     * 通过key获取数据
     */
    public <T> List<T> getSharedDatas(int key) {

        // A missing key gives null; otherwise each call returns a fresh copy, so callers can
        // change it without touching the stored list.
        DataSyncBean bean = mShareMap.get(key);
        if (null == bean) {
            return null;
        }

        List<T> data = bean.listener.createDataContainer();
        data.addAll(bean.datas);

        return data;

    }

    public int getSharedListPos(int key) {
        DataSyncBean bean = mShareMap.get(key);
        if (null == bean) {
            // A missing key gives position 0, not an error.
            return 0;
        }

        return bean.pos;
    }

    public RequestState getSharedRequestState(int key) {
        DataSyncBean bean = mShareMap.get(key);
        if (null == bean) {
            return null;
        }

        return bean.requestState;
    }

    /**
     * An unknown key is ignored, and the same holds for notify below.
     */
    public void notifyFinish(int key) {
        DataSyncBean bean = mShareMap.get(key);
        if (null == bean) {
            return;
        }

        bean.listener.notifyFinish();
    }

    public <T> void notify(int key, int position, List<T> list, RequestState requestState) {
        DataSyncBean bean = mShareMap.get(key);
        if (null == bean) {
            return;
        }

        bean.listener.notifyChange(position, list, requestState);
    }

    /**
     * 数据同步bean
     */
    public class DataSyncBean<T> {
        public DataSyncListener<T> listener;

        public List<T> datas;

        public int pos;

        public RequestState requestState;
    }

    /**
     * 数据同步的回调
     */
    public interface DataSyncListener<T> {

        void notifyChange(int pos, List<T> list, RequestState requestState);

        List<T> createDataContainer();

        void notifyFinish();
    }


    private static class Holder {
        /**
         * Created on first access to Holder, which happens in the first getInstance call.
         */
        private static DataSyncManager Instance = new DataSyncManager();
    }
}

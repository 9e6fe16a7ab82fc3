/*
 * Tracks the pending result queries for IdentifyBeans and forwards their outcomes to a wrapped
 * listener. Each request creates its own SpeechResultQueryBusiness, with this helper as its
 * listener, and stores it under the bean's hash code. Success or failure removes that entry before
 * passing the result on, so isContain reports only queries still awaiting an answer.
 */
package com.taobao.tixel.magicwand.business.select.speech.query;

import android.util.SparseArray;

import com.taobao.tixel.magicwand.business.select.speech.bean.IdentifyBean;
import com.taobao.tixel.magicwand.common.network.speechresult.SpeechResultQueryBusiness;

/**
 * 音频结果查询助手类
 */
public class AudioQueryHelper implements SpeechResultQueryBusiness.SpeechIdentifyResultListener {
    /**
     * Keyed by IdentifyBean.hashCode; a second bean with the same hash replaces the first entry.
     */
    private final SparseArray<SpeechResultQueryBusiness> mRequestMap = new SparseArray<>();
    private final SpeechResultQueryBusiness.SpeechIdentifyResultListener mListener;

    public AudioQueryHelper(SpeechResultQueryBusiness.SpeechIdentifyResultListener listener) {
        mListener = listener;
    }

    public void requestIdentifyInfo(IdentifyBean identifyBean) {
        SpeechResultQueryBusiness queryBusiness = new SpeechResultQueryBusiness(this);
        queryBusiness.request(identifyBean);
        mRequestMap.put(identifyBean.hashCode(), queryBusiness);
    }

    /**
     * Cancels each stored query without clearing the map, so isContain stays true for them until a
     * callback removes the entry.
     */
    public void cancel() {
        for (int i = 0; i < mRequestMap.size(); i++) {
            mRequestMap.valueAt(i).cancel();
        }
    }

    public boolean isContain(IdentifyBean bean) {
        return mRequestMap.indexOfKey(bean.hashCode()) >= 0;
    }

    @Override
    public void onIdentifySuccess(IdentifyBean bean, String json) {
        // Removal comes before forwarding, so the listener already sees the bean as no longer
        // pending.
        mRequestMap.remove(bean.hashCode());
        mListener.onIdentifySuccess(bean, json);
    }

    @Override
    public void onIdentifyFail(IdentifyBean bean, String code, String message) {
        mRequestMap.remove(bean.hashCode());
        mListener.onIdentifyFail(bean, code, message);
    }
}

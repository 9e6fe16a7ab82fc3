/*
 * Tracks the pending submissions of IdentifyBeans for recognition and forwards their outcomes to a
 * wrapped listener. Each submit creates a SpeechIdentifyBusiness, with this helper as its
 * listener, and stores it under the bean's hash code until success or failure removes it.
 * Cancelling stops every stored request and empties the map.
 */
package com.taobao.tixel.magicwand.business.select.speech.submit;

import android.util.SparseArray;

import com.taobao.tixel.magicwand.business.select.speech.bean.IdentifyBean;
import com.taobao.tixel.magicwand.common.network.speechidentify.SpeechIdentifyBusiness;

/**
 * 提交任务助手类
 */
public class AudioSubmitHelper implements SpeechIdentifyBusiness.SpeechIdentifyListener {
    /**
     * Keyed by IdentifyBean.hashCode; beans with equal paths and duration share one slot.
     */
    private final SparseArray<SpeechIdentifyBusiness> mRequestMap = new SparseArray<>();
    private final SpeechIdentifyBusiness.SpeechIdentifyListener mListener;

    public AudioSubmitHelper(SpeechIdentifyBusiness.SpeechIdentifyListener listener) {
        mListener = listener;
    }

    public void requestSubmitInfo(IdentifyBean identifyBean) {
        SpeechIdentifyBusiness queryBusiness = new SpeechIdentifyBusiness(this);
        queryBusiness.request(identifyBean);
        mRequestMap.put(identifyBean.hashCode(), queryBusiness);
    }

    public void cancel() {
        for (int i = 0; i < mRequestMap.size(); i++) {
            mRequestMap.valueAt(i).cancel();
        }
        // After clearing, isContainer returns false for every bean, even before any callback
        // arrives.
        mRequestMap.clear();
    }

    public boolean isContainer(IdentifyBean bean) {

        return mRequestMap.indexOfKey(bean.hashCode()) >= 0;
    }

    @Override
    public void onSubmitIdentifySuccess(IdentifyBean identifyBean, String json) {

        // Removes before forwarding, so the listener sees the bean as no longer pending.
        mRequestMap.remove(identifyBean.hashCode());
        mListener.onSubmitIdentifySuccess(identifyBean, json);
    }

    @Override
    public void onSubmitIdentifyFail(IdentifyBean identifyBean, String code, String message) {

        mRequestMap.remove(identifyBean.hashCode());
        mListener.onSubmitIdentifyFail(identifyBean, code, message);
    }
}

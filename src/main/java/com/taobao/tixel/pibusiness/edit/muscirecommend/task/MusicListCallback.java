/*
 * Adapts MusicRecommendModel.Callback to a Kotlin coroutine by resuming the stored Continuation
 * with a Boolean. A non-empty list is first saved in the task's data center under "MusicList" and
 * then resumes with true. A null or empty list, or onFail, resumes with false and stores nothing.
 */
package com.taobao.tixel.pibusiness.edit.muscirecommend.task;

import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;
import com.taobao.tixel.pibusiness.edit.muscirecommend.MusicRecommendModel;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.Result;
import kotlin.coroutines.Continuation;

public final class MusicListCallback implements MusicRecommendModel.Callback {
    final Continuation continuation;
    final MusicRecommendTask cache;
    MusicListCallback(Continuation continuation, MusicRecommendTask cache) {
        this.continuation = continuation;
        this.cache = cache;
    }

    @Override
    public void onSuccess(ArrayList<MusicItemBean> bean) {
        Collection<MusicItemBean> collection = bean;
        Continuation continuation;
        Boolean result;
        // Only a non-empty list is stored and reported as success
        if (collection != null && !collection.isEmpty()) {
            this.cache.getDataCenter().set("MusicList", bean);
            continuation = this.continuation;
            result = true;
        } else {
            continuation = this.continuation;
            result = false;
        }
        Result.Companion companion = Result.Companion;
        // The Boolean becomes the successful Result value. A Continuation can be resumed only
        // once, so each instance should get a single onSuccess or onFail.
        continuation.resumeWith(result);
    }

    @Override
    public void onFail(String msg) {
        Continuation continuation = this.continuation;
        Boolean result = false;
        Result.Companion companion = Result.Companion;
        continuation.resumeWith(result);
    }
}

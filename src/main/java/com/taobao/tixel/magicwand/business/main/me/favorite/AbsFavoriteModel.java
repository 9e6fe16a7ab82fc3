/*
 * Base model for a favorites feed of MaterialDetail items, where subclasses choose the source.
 * request() sets a busy flag, reports the start and hands itself to doRequest() as the listener.
 * The result comes back through onFavoriteRetrieve, which clears the flag and forwards the list
 * unless the model was destroyed. Reads are served from the inherited mDataList.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite;

import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.common.feed.model.BaseFeedModel;
import com.taobao.tixel.magicwand.common.feed.model.IFeedModelCallBack;
import com.taobao.tixel.magicwand.common.model.favorite.IFavoriteListener;

import java.util.Collections;
import java.util.List;

public abstract class AbsFavoriteModel extends BaseFeedModel<MaterialDetail> implements IFavoriteListener {

    public AbsFavoriteModel(IFeedModelCallBack<MaterialDetail> modelCallBack) {
        super(modelCallBack);
    }

    @Override
    public void request() {
        // Drops a second request while one is pending, so two results can never race.
        if (mIsRequesting) {
            return;
        }
        mIsRequesting = true;
        callBackStart();
        doRequest(this);
    }

    @Override
    public void requestCache() {
        // Always reports an empty cache, so favorites only appear after a real request.
        handleCacheLoaded(Collections.EMPTY_LIST);
    }

    @Override
    public void requestRefresh() {
        request();
    }

    @Override
    public int getTotalCount() {
        return mDataList.size();
    }

    @Override
    public MaterialDetail getData(int index) {
        return mDataList.get(index);
    }

    @Override
    public void onFavoriteRetrieve(List<MaterialDetail> list) {
        // The flag is cleared before the destroyed check, so the model is not left stuck busy.
        mIsRequesting = false;
        reset();
        if (mIsDestroy) {
            return;
        }
        handleLoadSuccess(list);
    }

    /**
     * Subclasses must eventually call onFavoriteRetrieve on the given listener, or mIsRequesting
     * stays true and every later request() is ignored.
     */
    protected abstract void doRequest(IFavoriteListener favoriteModelCallBack);
}

/*
 * Fetches the music type list from MaterialCenter and sorts the entries by type for a Callback. It
 * passes on the sticky entry's id, the collection entries, and the remaining categories that can
 * be displayed. Cache use is turned off for the request.
 */
package com.taobao.taopai.business.music.tab;

import android.text.TextUtils;

import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.bean.MusicCategoryBean;
import com.taobao.taopai.material.request.musicetype.IMusicTypeListListener;
import com.taobao.taopai.material.request.musicetype.MusicTypeListParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class RecommendTabModel implements IMusicTypeListListener {
    private static final String TYPE_COLLECTION = "collection";
    private static final String TYPE_CATEGORY = "category";
    private static final String TYPE_STICKY = "sticky";

    private MaterialCenter mMaterialCenter = new MaterialCenter();
    private Callback mCallback;

    public RecommendTabModel(Callback callback) {
        mCallback = callback;
    }

    public void loadData(String bizLine, String bizScene) {
        MusicTypeListParams params = new MusicTypeListParams(bizScene, 4);
        params.setUseCache(false);
        mMaterialCenter.getMusicTypeList(params, this);
    }

    @Override
    public void onSuccess(List<MusicCategoryBean> musicCategoryList) {
        if (null != musicCategoryList && !musicCategoryList.isEmpty()) {
            // The value -1 marks that no sticky entry was found; if several sticky entries arrive,
            // the last one's id wins.
            int stickyId = -1;
            List<MusicCategoryBean> collectionList = new ArrayList<>();
            List<MusicCategoryBean> categoryList = new ArrayList<>();
            for (MusicCategoryBean categoryBean : musicCategoryList) {
                if (TextUtils.equals(categoryBean.type, TYPE_STICKY)) {
                    stickyId = categoryBean.id;
                } else if (TextUtils.equals(categoryBean.type, TYPE_COLLECTION)) {
                    collectionList.add(categoryBean);
                } else if (!TextUtils.isEmpty(categoryBean.logoUrl) && !TextUtils.isEmpty(categoryBean.name)) {
                    categoryList.add(categoryBean);
                }
            }
            mCallback.onSuccess(stickyId,
                    collectionList,
                    categoryList);
        } else {
            // Null or empty input still reports success, with -1 and two empty lists, so callers
            // take their normal success path.
            mCallback.onSuccess(-1, Collections.emptyList(), Collections.emptyList());
        }
    }

    @Override
    public void onFail(String code, String msg) {
        // Failures are passed through unchanged.
        mCallback.onFail(code, msg);
    }

    public interface Callback {
        void onSuccess(int musicTopicId, List<MusicCategoryBean> motifList, List<MusicCategoryBean> categoryList);

        void onFail(String code, String msg);
    }
}

/*
 * Serves the music picker's requests: categories, the normal list, the liked list, search, like
 * and unlike, and music detail with its URL. Each call builds a parameter object, hands it to one
 * shared MaterialCenter, and adapts that callback to the picker's own listener types. List
 * responses pass through MusicBeanHelper, so listeners receive MusicInfo lists together with the
 * current and total page. Normal-list and liked-list requests use busy flags that drop a new call
 * while one is in flight. Search instead calls cancelMaterialList when a search is already
 * running. onDestroy clears the MaterialCenter.
 */
package com.taobao.taopai.business.music.model;

import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;
import com.taobao.taopai.business.music2.request.like.MusicLikeModel;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.bean.MusicCategoryBean;
import com.taobao.taopai.material.bean.MusicListBean;
import com.taobao.taopai.material.request.musicetype.IMusicTypeListListener;
import com.taobao.taopai.material.request.musicetype.MusicTypeListParams;
import com.taobao.taopai.material.request.musiclist.IMusicListListener;
import com.taobao.taopai.material.request.musiclist.MusicListParams;
import com.taobao.taopai.material.request.musiclove.IMusicLoveListListener;
import com.taobao.taopai.material.request.musiclove.IMusicLoveListener;
import com.taobao.taopai.material.request.musiclove.MusicLoveParams;
import com.taobao.taopai.material.request.musiclovelist.MusicLoveListParams;
import com.taobao.taopai.material.request.musicunlove.IMusicUnLoveListener;
import com.taobao.taopai.material.request.musicunlove.MusicUnLoveParams;
import com.taobao.taopai.material.request.musicurl.IMusicUrlListener;
import com.taobao.taopai.material.request.musicurl.MusicUrlParams;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;

import java.util.List;

public class MusicModel implements IMusicRequest {
    private MaterialCenter mMaterialCenter = new MaterialCenter();
    /**
     * Listeners are stored in fields and read only when a callback fires. A later call therefore
     * replaces the listener that an earlier, still-running request of the same kind will report
     * to.
     */
    ITPMusicCategoryListListener mCategoryListListener;
    ITPMusicLikeListListener mLikeListListener;
    ITPMusicListListener mListListener;
    IMusicUrlListener mMusicUrlListener;
    /**
     * Busy flags are set before a request starts and cleared in both onFail and onSuccess of its
     * callback. If neither callback runs, the flag stays set and later calls of that kind are
     * dropped.
     */
    boolean mIsListRequesting;
    boolean mIsLikeListRequesting;
    boolean mIsSearchRequesting;

    /**
     * Shared by both requestCategoryData overloads. An empty category list is reported as onFail,
     * so onSuccess is only ever called with at least one category.
     */
    private void requestCategory(ITPMusicCategoryListListener listener, MusicTypeListParams params) {
        mCategoryListListener = listener;
        mMaterialCenter.getMusicTypeList(params, new IMusicTypeListListener() {
            @Override
            public void onFail(String code, String message) {
                mCategoryListListener.onFail();
            }

            @Override
            public void onSuccess(List<MusicCategoryBean> data) {
                if (data.size() > 0) {
                    mCategoryListListener.onSuccess(data);
                } else {
                    mCategoryListListener.onFail();
                }
            }
        });
    }

    @Override
    public boolean isListRequesting() {
        // Exposes only the normal-list flag; the liked-list and search flags are not reported
        // here.
        return mIsListRequesting;
    }

    @Override
    public void likeMusic(MusicInfo musicInfo, MtopRequestListener<MusicLikeModel> mtopRequestListener) {
        MusicLoveParams musicLoveParams = new MusicLoveParams(musicInfo.musicId, musicInfo.audioId, musicInfo.vendorType);
        mMaterialCenter.loveMusic(musicLoveParams, new IMusicLoveListener() {
            @Override
            public void onFail(String code, String message) {
                mtopRequestListener.onFailure(null);
            }

            @Override
            public void onSuccess() {
                MusicLikeModel model = new MusicLikeModel();
                model.result = true;
                mtopRequestListener.onSuccess(model);
            }
        });
    }

    @Override
    public void loadMusicUrl(MusicInfo musicInfo, IMusicUrlListener listener) {
        // Stored in a field, so two overlapping calls both report to the listener from the newer
        // call.
        mMusicUrlListener = listener;
        MusicUrlParams params = new MusicUrlParams(musicInfo.musicId, musicInfo.audioId, musicInfo.vendorType);
        mMaterialCenter.getMusicInfo(params, new IMusicUrlListener() {
            @Override
            public void onFail(String code, String message) {
                mMusicUrlListener.onFail(code, message);
            }

            @Override
            public void onSuccess(MusicItemBean bean) {
                mMusicUrlListener.onSuccess(bean);
            }
        });
    }

    @Override
    public void onDestroy() {
        mMaterialCenter.clear();
    }

    public void requestCategoryData(int liveDegree, ITPMusicCategoryListListener listener) {
        MusicTypeListParams musicTypeListParams = new MusicTypeListParams(liveDegree);
        // The value 24 * 60 * 60 = 86400, which is one day counted in seconds.
        musicTypeListParams.setCacheTime(24 * 60 * 60);
        requestCategory(listener, musicTypeListParams);
    }

    @Override
    public void requestCategoryData(ITPMusicCategoryListListener listener) {
        MusicTypeListParams musicTypeListParams = new MusicTypeListParams();
        musicTypeListParams.setUseCache(true);
        requestCategory(listener, musicTypeListParams);
    }

    @Override
    public void requestLikeList(int page, ITPMusicLikeListListener listener) {
        // A call made while a liked-list request is running returns at once, and its listener is
        // never called.
        if (mIsLikeListRequesting) {
            return;
        }
        mIsLikeListRequesting = true;
        mLikeListListener = listener;
        MusicLoveListParams musicLoveListParams = new MusicLoveListParams(page);
        musicLoveListParams.setUseCache(false);
        mMaterialCenter.getMusicLoveList(musicLoveListParams, new IMusicLoveListListener() {
            @Override
            public void onFail(String code, String message) {
                mIsLikeListRequesting = false;
                mLikeListListener.onFail(code);
            }

            @Override
            public void onSuccess(MusicListBean bean) {
                mIsLikeListRequesting = false;
                // Passes the current and total page from the response's page info, along with the
                // module list converted to MusicInfo.
                mLikeListListener.onSuccess(bean.mPageInfo.currentPage, bean.mPageInfo.totalPage, MusicBeanHelper.covert(bean.module));
            }
        });
    }

    @Override
    public void requestNormalMusicList(int typeId, int page, int seedNum, ITPMusicListListener listener) {
        // Same drop rule as the liked list: while a normal-list request is in flight, a new call
        // returns without any callback.
        if (mIsListRequesting) {
            return;
        }
        mIsListRequesting = true;
        mListListener = listener;
        MusicListParams params = new MusicListParams(page, typeId);
        params.setUseCache(false);
        mMaterialCenter.getMusicList(params, new IMusicListListener() {
            @Override
            public void onFail(String code, String message) {
                mIsListRequesting = false;
                mListListener.onFail(code);
            }

            @Override
            public void onSuccess(MusicListBean bean) {
                mIsListRequesting = false;
                mListListener.onSuccess(bean.mPageInfo.currentPage, bean.mPageInfo.totalPage, MusicBeanHelper.covert(bean.module));
            }
        });
    }

    /**
     * The newer search wins: if a search is running, cancelMaterialList is called before the new
     * one is sent. The listener is captured by the callback rather than stored in a field, so each
     * search reports to its own listener.
     */
    public void search(String keyWorks, int page, int seedNum, ITPMusicListListener listener) {
        if (mIsSearchRequesting) {
            mMaterialCenter.cancelMaterialList();
        }
        mIsSearchRequesting = true;
        MusicListParams musicListParams = new MusicListParams(0, seedNum, page, keyWorks);
        musicListParams.setUseCache(false);
        mMaterialCenter.searchMusic(musicListParams, new IMusicListListener() {
            @Override
            public void onFail(String code, String message) {
                mIsSearchRequesting = false;
                listener.onFail(code);
            }

            @Override
            public void onSuccess(MusicListBean bean) {
                mIsSearchRequesting = false;
                listener.onSuccess(bean.mPageInfo.currentPage, bean.mPageInfo.totalPage, MusicBeanHelper.covert(bean.module));
            }
        });
    }

    @Override
    public void unLikeMusic(MusicInfo musicInfo, MtopRequestListener<MusicLikeModel> mtopRequestListener) {
        MusicUnLoveParams params = new MusicUnLoveParams(musicInfo.musicId, musicInfo.audioId, musicInfo.vendorType);
        mMaterialCenter.unLoveMusic(params, new IMusicUnLoveListener() {
            @Override
            public void onFail(String code, String message) {
                mtopRequestListener.onFailure(null);
            }

            @Override
            public void onSuccess() {
                MusicLikeModel model = new MusicLikeModel();
                model.result = true;
                mtopRequestListener.onSuccess(model);
            }
        });
    }
}

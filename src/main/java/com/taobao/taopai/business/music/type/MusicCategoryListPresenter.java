/*
 * Owns the music category grid and decides when it is shown. It builds the adapter and
 * MusicCategoryView, with a select listener that reads this presenter's context, params and page
 * name when a category is tapped. When needRemote is set, it requests the category list through
 * MaterialCenter with caching, filters the reply and passes it to setData. Otherwise the data must
 * come from a caller of setData, and an empty or failed result hides the view.
 */
package com.taobao.taopai.business.music.type;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taobao.taopai.base.BasePresenter;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.bean.MusicCategoryBean;
import com.taobao.taopai.material.request.musicetype.IMusicTypeListListener;
import com.taobao.taopai.material.request.musicetype.MusicTypeListParams;

import java.util.ArrayList;
import java.util.List;

public class MusicCategoryListPresenter extends BasePresenter {
    private static final String TAG = "MusicCategoryListPresenter";
    private MusicCategoryAdapter mMusicTypeAdapter;
    /**
     * Created in a field initializer, so it exists before either constructor calls initView.
     */
    private final OnCategorySelectListener mCategorySelectedListener = new MusicCategorySelectListener(this);

    MusicCategoryView mCategoryView;
    TaopaiParams mParams;
    /**
     * Page name used in click statistics; the two-argument constructor keeps this default.
     */
    String mPageName = "Page_VideoMusic";

    public MusicCategoryListPresenter(final Context context, TaopaiParams params) {
        super(context);
        mParams = params;
        initView(false);
    }


    public MusicCategoryListPresenter(final Context context, TaopaiParams params, boolean needRemote, String pageName) {
        super(context);
        mParams = params;
        mPageName = pageName;
        initView(needRemote);
    }

    private void initView(boolean needRemote) {
        mMusicTypeAdapter = new MusicCategoryAdapter(mCategorySelectedListener);
        mCategoryView = new MusicCategoryView(mContext, mMusicTypeAdapter);
        if (needRemote) {
            MaterialCenter materialCenter = new MaterialCenter();
            MusicTypeListParams musicTypeListParams = new MusicTypeListParams(4);
            musicTypeListParams.setUseCache(true);
            materialCenter.getMusicTypeList(musicTypeListParams, new IMusicTypeListListener() {
                @Override
                public void onFail(String errorCode, String message) {
                    Log.e(TAG, "request category, " + errorCode);
                    mCategoryView.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(List<MusicCategoryBean> musicTypeList) {
                    List<MusicCategoryBean> temp = new ArrayList<>();
                    for (MusicCategoryBean categoryBean : musicTypeList) {
                        // && binds tighter than ||, so an item is kept if its type is "category",
                        // or if its type is null and both its logo and name are non-empty. An item
                        // typed "category" with no logo is still kept, while a null-typed item
                        // without a name is dropped.
                        if (TextUtils.equals(categoryBean.type, "category") ||
                                categoryBean.type == null && !TextUtils.isEmpty(categoryBean.logoUrl)
                                        && !TextUtils.isEmpty(categoryBean.name)) {
                            temp.add(categoryBean);
                        }
                    }
                    setData(temp);
                }
            });
        }
    }


    @Override
    public View getView() {
        return mCategoryView;
    }

    public void setData(List<MusicCategoryBean> data) {
        if (data == null || data.isEmpty()) {
            mCategoryView.setVisibility(View.GONE);
        } else {
            // The adapter is filled before the view is made visible, because MusicCategoryView
            // turns VISIBLE into GONE while its adapter reports no items.
            mMusicTypeAdapter.setDataList(data);
            mCategoryView.setVisibility(View.VISIBLE);
        }
    }

}

/*
 * Shows one material category's filters as a list and handles taps on them. On create it requests
 * the category's materials and refills the list the adapter renders, always putting a no-filter
 * entry first. Tapping the no-filter entry reports null to the callback at once. Tapping a
 * material downloads it, marks the item as loading until the download ends, then stores the local
 * path and reports the item. Loading and selection flags live on the FilterData items themselves,
 * so the adapter is refreshed after each change.
 */
package com.taobao.tixel.magicwand.business.edit.filter;

import android.content.Context;
import android.view.View;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.bean.MaterialListBean;
import com.taobao.taopai.material.request.materiallist.IMaterialListListener;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest;

import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import java.util.ArrayList;
import java.util.List;

public class FilterPresenter extends BasePresenter2 implements FilterAdapter.FilterSelectListener
{
    public interface FilterListener
    {
        /**
         * Receives the chosen filter, or null for the no-filter entry; the return value is not
         * used here.
         */
        boolean select(FilterData resource);

        /**
         * Tid of the filter currently applied, used to mark the selected item.
         */
        int getSelectedTid();
    }

    private MaterialCategoryBean mCategoryBean;

    private FilterView mView;

    private FilterAdapter mAdapter;

    /**
     * Only ever cleared and refilled in place, because the adapter was given this same list
     * object.
     */
    private List<FilterData> mList = new ArrayList<>();

    private MaterialRequest mMaterialRequest;

    private FilterListener mCallback;

    public FilterPresenter(Context context, MaterialCategoryBean categoryBean, FilterListener callback) {
        super(context);
        mCategoryBean = categoryBean;
        mCallback = callback;
        mMaterialRequest = new MaterialRequest(mContext);

        // Adapter and view are built in the constructor, before onCreate, so getView has a view to
        // return as soon as the presenter exists.
        mAdapter = new FilterAdapter(mList, this);
        mView = new FilterView(context, mAdapter);
    }

    @Override
    public void onCreate() {
        initData();
    }

    private void initData() {
        // The literal arguments 0, 100 and 1 are passed as they stand. The listener runs later,
        // and both of its paths hide the loading view shown below.
        mMaterialRequest.loadMaterialList(0,
            100,
            mCategoryBean.getCategoryId(),
            1,
            new IMaterialListListener()
            {
                @Override
                public void onSuccess(MaterialListBean materialListBean) {
                    mView.hideLoadingView();
                    // A null response or a null model is handled as a failure, with the same toast
                    // and empty view as onFail.
                    if (null == materialListBean || null == materialListBean.getModel()) {
                        ToastUtil.toastShow(mContext, R.string.filter_data_load_fail);
                        mView.showEmptyView();
                        return;
                    }
                    List<?> list = materialListBean.getModel();

                    // Clearing first means a repeated load replaces the earlier items instead of
                    // appending to them.
                    mList.clear();
                    // 首项为原图（无滤镜）
                    mList.add(new FilterData());
                    // Each model element is cast to MaterialDetail. An empty model still leaves
                    // the single no-filter item, so the list is never empty after a success.
                    for (int i = 0; i < list.size(); i++) {
                        FilterData resource = new FilterData();
                        resource.mMaterialDetail = (MaterialDetail) list.get(i);
                        mList.add(resource);
                    }
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(String errorCode, String errorMessage) {
                    mView.hideLoadingView();
                    mView.showEmptyView();
                    ToastUtil.toastShow(mContext, R.string.filter_data_load_fail);
                }
            });
        // Shown after the request call returns; onSuccess and onFail each hide it again.
        mView.showLoadingView();
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void onFilterClick(FilterData resource) {
        //直接点的是原图
        if (null == resource.mMaterialDetail) {
            // The no-filter item needs no download, so the callback gets null and the item is
            // selected at once.
            mCallback.select(null);
            updateSelect(resource);
            return;
        }
        // resource is the same object held in mList, which is how updateLoadingState and
        // updateSelect find it by identity.
        mMaterialRequest.downloadMaterial(resource.mMaterialDetail, new MaterialRequest.MaterialFileCallback()
        {
            @Override
            public void onStart() {
                updateLoadingState(resource, true);
            }

            @Override
            public void onError() {
                // On error only the loading flag is cleared; the selection and callback stay
                // untouched, and no toast is shown, unlike a false result in onResult.
                updateLoadingState(resource, false);
            }

            @Override
            public void onResult(boolean result, String filterPath) {
                // Loading is cleared before the result is checked, so a failed download also stops
                // the loading state.
                updateLoadingState(resource, false);
                if (result) {
                    // The path is stored on the item before the callback, so the callback can read
                    // it from resource.mMaterialPath.
                    resource.mMaterialPath = filterPath;
                    mCallback.select(resource);
                    updateSelect(resource);
                }
                else {
                    ToastUtil.toastShow(mContext, R.string.filter_data_load_fail);
                }
            }
        });
    }

    /**
     * Matches by reference rather than equals, updates only the first match, and refreshes only
     * that row.
     */
    private void updateLoadingState(FilterData resource, boolean isLoading)
    {
        for (int i = 0; i < mList.size(); i++) {
            FilterData temp = mList.get(i);
            if (resource == temp) {
                temp.mIsLoading = isLoading;
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Clears the selection on this page.
     */
    public void reset() {
        // Null matches no item, so every item's mIsCurValue becomes false.
        updateSelect(null);
    }

    /**
     * Sets mIsCurValue true on the item identical to resource and false on all others, then
     * refreshes the whole list because two rows can change.
     */
    private void updateSelect(FilterData resource) {
        for (int i = 0; i < mList.size(); i++) {
            FilterData temp = mList.get(i);
            temp.mIsCurValue = temp == resource;
        }
        mAdapter.notifyDataSetChanged();
    }
}

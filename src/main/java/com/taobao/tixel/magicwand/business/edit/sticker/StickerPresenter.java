/*
 * Drives a sticker grid for one material category. onCreate fetches the category's materials,
 * wraps each in a StickerData and fills mList, the list the adapter was built with. Clicking an
 * item fetches that material and flags the item as loading while the request runs. On success it
 * stores the local path, hands the item to the callback and marks it as the only selected one. A
 * failure at either step ends in a data_load_fail toast.
 */
package com.taobao.tixel.magicwand.business.edit.sticker;

import android.content.Context;
import android.view.View;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.bean.MaterialListBean;
import com.taobao.taopai.material.request.materiallist.IMaterialListListener;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest;

import java.util.ArrayList;
import java.util.List;

public class StickerPresenter extends BasePresenter implements StickerItemView.OnItemViewCallback
{
    private StickerView mStickerView;
    private OnStickerCallback mCallback;
    /**
     * Backing rows for the adapter; the list is cleared and refilled in place, never reassigned.
     */
    private List<StickerData> mList = new ArrayList<>();
    private StickerAdapter mAdapter;
    private MaterialCategoryBean mCategoryBean;
    private MaterialRequest mMaterialRequest;
    public StickerPresenter(Context context, MaterialCategoryBean categoryBean, OnStickerCallback callback)
    {
        super(context);
        mCallback = callback;
        mCategoryBean = categoryBean;
        mMaterialRequest = new MaterialRequest(mContext);
        mAdapter = new StickerAdapter(mList, this);
        mStickerView = new StickerView(context, mAdapter, 4);
    }

    @Override
    public View getView() {
        return mStickerView;
    }

    @Override
    public void onCreate() {
        requestListData();
    }

    private void requestListData() {
        mStickerView.showLoadingView();
        // The loading view shown above is hidden first in both onSuccess and onFail.
        mMaterialRequest.requestListData(0, 1000, mCategoryBean.getCategoryId(), 2,
                new IMaterialListListener() {
                    @Override
                    public void onSuccess(MaterialListBean materialListBean) {
                        mStickerView.hideLoadingView();
                        // A null bean or null model keeps the old rows and shows a toast, while an
                        // empty model clears the grid with no toast.
                        if (materialListBean != null && materialListBean.getModel() != null) {
                            List<MaterialDetail> model = materialListBean.getModel();
                            mList.clear();
                            for (int i = 0; i < model.size(); i++) {
                                StickerData stickerData = new StickerData();
                                stickerData.mMaterialDetail = model.get(i);
                                mList.add(stickerData);
                            }
                            // Full refresh, because the row count may have changed.
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.toastShow(mContext, R.string.data_load_fail);
                        }
                    }

                    @Override
                    public void onFail(String s, String s1) {
                        mStickerView.hideLoadingView();
                        ToastUtil.toastShow(mContext, R.string.data_load_fail);
                    }
                });
    }

    @Override
    public void onStickerItemClick(StickerData data) {
        mMaterialRequest.requestMaterialDetail(data.mMaterialDetail, new MaterialRequest.IMaterialDetailListener() {
            @Override
            public void onRequestStart() {
                updateLoadingState(data, true);
            }

            @Override
            public void onRequestCanceled() {
                updateLoadingState(data, false);
            }

            @Override
            public void onRequestComplete(boolean isSuccess, String materialPath) {
                // Loading is cleared before the result is checked, so the spinner stops on success
                // and failure alike.
                updateLoadingState(data, false);
                if (isSuccess) {
                    // The path is stored before the callback runs, so the receiver can read
                    // mMaterialPath.
                    data.mMaterialPath = materialPath;
                    mCallback.onStickerSelect(data);
                    updateSelect(data);
                } else {
                    ToastUtil.toastShow(mContext, R.string.data_load_fail);
                }
            }
        });
    }

    /**
     * Matches by object identity and stops at the first hit, refreshing only that row; an item no
     * longer in mList, for example after a reload, changes nothing.
     */
    private void updateLoadingState(StickerData item, boolean isLoading) {
        for (int i = 0; i < mList.size(); i++) {
            StickerData data = mList.get(i);
            if (item == data) {
                data.mIsLoading = isLoading;
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Sets mIsCurValue true on the identical item and false on every other, so at most one row is
     * selected; the whole list is redrawn because the previous selection could be any row.
     */
    private void updateSelect(StickerData item) {
        for (int i = 0; i < mList.size(); i++) {
            StickerData data = mList.get(i);
            data.mIsCurValue = data == item;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDialogClose(int closeType) {
    }
}

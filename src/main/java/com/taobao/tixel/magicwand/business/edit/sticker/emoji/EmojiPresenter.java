/*
 * Loads one emoji pack for a category and shows its images in a grid. The list request uses only
 * the first material returned, and a second request then resolves it into local image paths that
 * replace mList in place. The loading view stays up across both requests and is hidden when the
 * second one completes or either one fails. Clicking an image builds a StickerData with a new
 * MaterialDetail named after the file and passes it to the callback.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.emoji;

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
import com.taobao.tixel.magicwand.business.edit.sticker.OnStickerCallback;
import com.taobao.tixel.magicwand.business.edit.sticker.StickerData;
import com.taobao.tixel.util.io.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class EmojiPresenter extends BasePresenter implements StickerEmojiItemView.OnItemClickListener
{
    private EmojiStickerView mView;
    private OnStickerCallback mCallback;
    private List<String> mList = new ArrayList<>();
    private StickerEmojiAdapter mAdapter;
    private MaterialCategoryBean mCategoryBean;
    private MaterialRequest mMaterialRequest;
    public EmojiPresenter(Context context, MaterialCategoryBean categoryBean, OnStickerCallback callback)
    {
        super(context);
        mCategoryBean = categoryBean;
        mCallback = callback;
        mMaterialRequest = new MaterialRequest(mContext);
        mAdapter = new StickerEmojiAdapter(mList, this);
        mView = new EmojiStickerView(context, mAdapter, 6);
    }

    @Override
    public void onCreate() {
        requestListData();
    }

    @Override
    public View getView() {
        return mView;
    }

    private void requestListData() {
        mView.showLoadingView();
        mMaterialRequest.requestListData(0, 1, mCategoryBean.getCategoryId(), 2,
                new IMaterialListListener() {
                    @Override
                    public void onSuccess(MaterialListBean materialListBean) {
                        // A null bean, a null model or an empty model each end with the loading
                        // view hidden and a toast.
                        if (materialListBean != null && materialListBean.getModel() != null && !materialListBean.getModel().isEmpty()) {
                            // Only the first model entry is used, so any other entries in the
                            // response are ignored.
                            MaterialDetail materialDetail = (MaterialDetail) materialListBean.getModel().get(0);
                            // The loading view is left showing here; requestMaterialDetail hides
                            // it.
                            requestMaterialDetail(materialDetail);
                        } else {
                            mView.hideLoadingView();
                            ToastUtil.toastShow(mContext, R.string.data_load_fail);
                        }
                    }

                    @Override
                    public void onFail(String s, String s1) {
                        mView.hideLoadingView();
                        ToastUtil.toastShow(mContext, R.string.data_load_fail);
                    }
                });
    }

    private void requestMaterialDetail(MaterialDetail materialDetail) {
        mMaterialRequest.requestMaterialEmojiDetail(materialDetail, new MaterialRequest.IMaterialEmojiListener() {
            // Nothing to do here, because the loading view shown by requestListData is still
            // visible.
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestComplete(boolean isSuccess,
                    List<String> materialPaths) {
                // Hidden before the result is checked, so both outcomes end the loading state.
                mView.hideLoadingView();
                if (isSuccess) {
                    // Contents are replaced in place in the list the adapter was built with, and a
                    // failure keeps the previous paths.
                    mList.clear();
                    mList.addAll(materialPaths);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.toastShow(mContext, R.string.data_load_fail);
                }
            }
        });
    }

    @Override
    public void onItemClick(String materialPath) {
        String name = FileUtil.getFileName(materialPath);
        // Every ".png" occurrence is removed, not just a suffix: smile.png becomes smile, and
        // a.png.png becomes a.
        name = name.replace(".png", "");
        StickerData stickerData = new StickerData();
        stickerData.mMaterialPath = materialPath;
        // A bare MaterialDetail carrying only the name is built, so the callback receives the same
        // StickerData shape that StickerPresenter sends.
        MaterialDetail materialDetail = new MaterialDetail();
        materialDetail.setName(name);
        stickerData.mMaterialDetail = materialDetail;
        mCallback.onStickerSelect(stickerData);
    }
}

/*
 * Drives one effect category page. On create it requests materials for its category and shows the
 * loading view. EffectLoadCallback then fills the shared mList that the adapter renders. A tap
 * downloads the material through EffectDownloadCallback, which calls back here to flip per-item
 * loading and selection flags. The list, adapter and grid are package fields so these callbacks
 * can reach them.
 */
package com.taobao.tixel.magicwand.business.edit.effect;

import android.content.Context;
import android.view.View;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest;

import java.util.ArrayList;
import java.util.List;

public class EffectPresenter extends BasePresenter2 implements EffectItemView.EffectItemListener {

    EffectDialogListener dialogListener;

    EffectAdapter adapter;

    EffectGridView gridView;

    private MaterialCategoryBean categoryBean;

    private MaterialRequest materialHelper;

    /**
     * The adapter holds this same list by reference, so it must be changed in place and not
     * reassigned.
     */
    List<EffectData> mList = new ArrayList<EffectData>();

    public EffectPresenter(Context context, MaterialCategoryBean bean, EffectDialogListener dialogListener) {
        super(context);
        this.categoryBean = bean;
        this.dialogListener = dialogListener;
        materialHelper = new MaterialRequest(mContext);
        adapter = new EffectAdapter(mList, this);
        gridView = new EffectGridView(context, adapter);
    }

    void updateLoading(EffectData data, boolean isLoading) {
        for (int i = 0; i < mList.size(); i++) {
            final EffectData item = mList.get(i);
            // Items are matched by identity, so only the exact object whose download started is
            // updated.
            if (data == item) {
                item.mIsLoading = isLoading;
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    final void selectItem(EffectData data) {
        for (int i = 0; i < mList.size(); i++) {
            final EffectData item = mList.get(i);
            // Only the passed item ends up current. Passing an object that is not in the list
            // clears every flag.
            item.mIsCurValue = (item == data);
        }
        adapter.notifyDataSetChanged();
    }

    private void initData() {
        materialHelper.loadMaterialList(0, 100, categoryBean.getCategoryId(), 11,
                                        new EffectLoadCallback(this));
        gridView.showLoadingView();
    }

    @Override
    public void onEffectClick(EffectData effectData) {
        materialHelper.downloadMaterial(effectData.mMaterialDetail, new EffectDownloadCallback(this, effectData));
    }

    @Override
    public View getView() {
        return gridView;
    }

    @Override
    public void onCreate() {
        initData();
    }

    @Override
    public void onDialogClose(int actionType) {
        dialogListener.onDialogClose(actionType);
    }
}

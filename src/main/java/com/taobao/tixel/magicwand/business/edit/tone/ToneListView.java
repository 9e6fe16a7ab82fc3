/*
 * Presents the tone picker as a horizontal RecyclerView backed by a ToneRepository it creates. The
 * adapter reports clicks here, and a new pick updates the repository's selection and redraws the
 * list. The pick is then passed on to the listener given at construction, which ToneDialog
 * supplies as itself. selectToneById lets the dialog restore a saved choice through the same
 * repository.
 */
package com.taobao.tixel.magicwand.business.edit.tone;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

public class ToneListView extends BasePresenter2 implements ToneItemView.OnItemClickListener {
    private ToneAdapter adapter;
    private RecyclerView recyclerView;
    private ToneRepository repository;

    private ToneItemView.OnItemClickListener listener;

    ToneListView(@NonNull Context context, ToneItemView.OnItemClickListener clickListener) {
        super(context);
        listener = clickListener;

        repository = new ToneRepository();
        // The adapter receives the repository's own list, so selectIndex and selectById change
        // what it binds without any copying.
        adapter = new ToneAdapter(repository.getTones(), this);
        initView();
    }

    private void initView() {
        recyclerView = new RecyclerView(mContext);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new ToneSpacingDecoration(this));
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);

        recyclerView.setAdapter(adapter);

        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.topMargin = ThemeConstants.dimen88Dp;
        layoutParam.bottomMargin = ThemeConstants.dimen84Dp;
        recyclerView.setLayoutParams(layoutParam);
    }


    @Override
    public View getView() {
        return recyclerView;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onItemClick(int pos, ToneBean toneBean) {
        // A click on the already selected tone returns early, so it neither redraws the list nor
        // re-applies the tone to the clip.
        if (toneBean.mIsCurValue) {
            return;
        }
        repository.selectIndex(pos);
        // notifyDataSetChanged rebinds every cell because both the old and the new selection
        // change.
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onItemClick(pos, toneBean);
        }
    }

    public void selectToneById(String id) {
        repository.selectById(id);
        adapter.notifyDataSetChanged();
    }
}

/*
 * Sticker picker that pairs a ViewPager of sticker groups with a RecyclerView of group tabs, kept
 * in step both ways: choosing a tab moves the pager, and paging selects the tab. The groups come
 * from PasterGroupLoader using the configured sticker ids, and on success the same list feeds both
 * adapters. The close and paster-click listeners must be set beforehand, since they are read only
 * in onViewCreated and in the load callback.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.edit.adapter.PasterPagerAdapter;
import com.taobao.taopai.business.image.edit.adapter.StickerGroupAdapter;
import com.taobao.taopai.business.image.edit.entities.PasterGroup;
import com.taobao.taopai.business.image.util.PasterGroupLoader;

import java.util.List;

/**
 * 贴纸选择界面
 */
public class BottomPasterFragment extends BaseFragment implements ViewPager.OnPageChangeListener, StickerGroupAdapter.OnGroupSelectedListener {

    public final static String TAG_ADD_NAME = BottomPasterFragment.class.getName();
    ViewPager mViewPager;
    private RecyclerView mRecyclerView;
    StickerGroupAdapter mGroupAdapter;
    PasterPagerAdapter mAdapter;
    /**
     * Handed to the pager adapter only when a load succeeds; a value set after that does not reach
     * the current adapter.
     */
    PasterPagerAdapter.OnPasterClickListener mOnPasterClickListener;
    private TaopaiParams params;
    private View.OnClickListener mOnCloseClickListener;

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_bottom_paster_fragment;
    }

    /**
     * A tab tap moves the pager, which in turn fires onPageSelected and marks the same tab as
     * selected.
     */
    @Override
    public void onGroupSelected(int position) {
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the selected tab matched to the page, whether the page changed by swiping or by a tab
     * tap.
     */
    @Override
    public void onPageSelected(int position) {
        mGroupAdapter.setSelected(position);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        params = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");
        // Reads the close listener now, so it must already have been set through
        // setOnCloseClickListener.
        view.findViewById(R.id.close).setOnClickListener(mOnCloseClickListener);
        mViewPager = (ViewPager) view.findViewById(R.id.paster_viewpager);
        mViewPager.addOnPageChangeListener(this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.sticker_group);
        mRecyclerView.setHasFixedSize(true);
        mGroupAdapter = new StickerGroupAdapter(getContext());
        mGroupAdapter.setOnGroupSelectedListener(this);
        mRecyclerView.setAdapter(mGroupAdapter);

        PasterGroupLoader pasterGroupLoader = new PasterGroupLoader(getActivity(), params);
        pasterGroupLoader.start(Pissarro.instance().getConfig().getStickerIds(), new PasterGroupLoader.OnPasterLoaderListener() {
            @Override
            public void onLoaderSuccess(List<PasterGroup> list) {
                // A successful load builds a new pager adapter, and the group list is also pushed
                // into the tab adapter so tab positions match page positions.
                mAdapter = new PasterPagerAdapter(getContext(), list);
                mViewPager.setAdapter(mAdapter);
                mAdapter.setOnPasterClickListener(mOnPasterClickListener);
                mGroupAdapter.replace(list);
            }

            @Override
            public void onLoaderFail(String message) {

            }
        });
    }

    public void setOnCloseClickListener(View.OnClickListener OnCloseClickListener) {
        mOnCloseClickListener = OnCloseClickListener;
    }

    public void setOnPasterClickListener(PasterPagerAdapter.OnPasterClickListener onPasterClickListener) {
        this.mOnPasterClickListener = onPasterClickListener;
    }


}

/*
 * A ScrollableLayout that stacks a collapsible header above a replaceable CommonViewPager. Tab
 * taps in the header become ratio selections for the callback. A header scroll turns pager paging
 * off while isUpDown() is true, and an up or cancel touch turns it back on. initViewPager must run
 * before updateIndicator, setCurrentItem or any header scroll, because those use mViewPager
 * directly. Until then, dispatchTouchEvent refuses every touch.
 */
package com.taobao.tixel.magicwand.business.main.cut;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.taobao.tixel.magicwand.business.main.delegate.ITemplateRatio;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.view.CommonViewPager;
import com.taobao.tixel.widget.scrollable.ScrollableLayout;

/**
 * 分类view
 */
class MainTemplateCutView extends ScrollableLayout {

    /**
     * Receives ratio selections made in the header; it may be null, which initHeader checks before
     * each use.
     */
    private final IMainTemplateCutViewCallBack mCallBack;

    private CommonViewPager mViewPager;

    private MainTemplateCutHeaderView mCutHeaderView;

    public MainTemplateCutView(Context context, IMainTemplateCutViewCallBack callBack) {
        super(context);
        mCallBack = callBack;

        initHeader();

        //监听头部滚动
        setOnScrollListener((oldOffset, newOffset) -> onScroll(oldOffset, newOffset));
    }

    /**
     * 初始化viewpager
     */
    void initViewPager(PagerAdapter adapter, ViewPager.OnPageChangeListener listener) {
        // Calling this again detaches the previous pager before building a new one, so only one
        // pager is attached at a time.
        if (null != mViewPager && null != mViewPager.getParent()) {
            ((ViewGroup) mViewPager.getParent()).removeView(mViewPager);
        }
        mViewPager = new CommonViewPager(getContext());
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(listener);
        // The pager is added after the header that the constructor created, so the header is
        // always the first child.
        addView(mViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 更新引导
     */
    void updateIndicator() {
        // Requires initViewPager first, since the header reads the pager to draw its indicator.
        mCutHeaderView.updateIndicator(mViewPager);
    }

    /**
     * 切换tab pos
     */
    void setCurrentItem(int pos) {
        mViewPager.setCurrentItem(pos);
    }

    /**
     * 根据ratio更新view
     */
    void updateRatio(int ratio) {
        mCutHeaderView.updateHeaderByRatio(ratio);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Refusing touches before a pager exists also keeps the code below from using a null
        // mViewPager.
        if (null == mViewPager) {
            return false;
        }

        // Up or cancel ends the gesture, so paging that onScroll may have disabled is restored for
        // the next gesture.
        if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
            mViewPager.setEnableScroll(true);
        }

        return super.dispatchTouchEvent(ev);
    }

    private void initHeader() {
        // Tab position 0 maps to ratio 0 and every other position maps to ratio 1; for example,
        // tapping tab 2 reports 1.
        mCutHeaderView = new MainTemplateCutHeaderView(getContext(), (pos, tab) -> {
            if (null != mCallBack) {
                if (pos == 0) {
                    mCallBack.onRatioSelect(0);
                } else {
                    mCallBack.onRatioSelect(1);
                }
            }
        });
        addView(mCutHeaderView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setOffset(UIConst.dp54);
    }

    /**
     * 头部滑动后的处理
     */
    private void onScroll(int oldOffset, int newOffset) {
        // Paging is enabled exactly when isUpDown() is false. Because the pager is used directly,
        // initViewPager must have run before the header can scroll.
        mViewPager.setEnableScroll(!isUpDown());
    }

    interface IMainTemplateCutViewCallBack extends ITemplateRatio {

    }
}

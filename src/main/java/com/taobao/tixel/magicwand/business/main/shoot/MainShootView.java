/*
 * Builds the shoot tab's layout top to bottom: a header title whose spinner selection becomes a
 * ratio choice for the callback, a tab indicator, and a view pager supplied later by the caller.
 * The constructor adds only the title and the indicator. initViewPager must run before
 * updateIndicator or setCurrentItem, since both dereference mViewPager. The indicator reads its
 * count and titles from the pager's adapter, and tapping a title moves the pager.
 */
package com.taobao.tixel.magicwand.business.main.shoot;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.tixel.magicwand.business.main.cut.widget.HeaderTitle;
import com.taobao.tixel.magicwand.business.main.delegate.ITemplateRatio;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.view.CommonViewPager;
import com.taobao.tixel.widget.indicator.MagicIndicator;
import com.taobao.tixel.widget.indicator.ViewPagerHelper;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.CommonNavigator;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.taobao.tixel.widget.scrollable.ScrollableLayout;

/**
 * 主页拍摄tab对应的子类目
 *
 * 本质上是由3部分控件组成
 * 1.一个标题title
 * 2.一个指示器indicator
 * 3.一个ViewPager,其中每一页都有一个子类目选择presenter，用于选择下面的item
 */
class MainShootView extends ScrollableLayout {

    //中间承载子类目选择的view pager
    private ViewPager mViewPager;
    //tab指示器
    @SuppressWarnings("FieldCanBeLocal")
    private MagicIndicator mIndicator;
    //比例选择的回调
    private final ITemplateRatio mCallBack;

    /**
     * callBack may be null; spinner clicks are then ignored.
     */
    MainShootView(Context context, ITemplateRatio callBack) {
        super(context);
        mCallBack = callBack;
        //按照view出现的顺序来add
        initTitleView();
        initIndicator();
    }

    //add标题栏
    private void initTitleView(){
        // Spinner selections from the header are forwarded to onSpinnerItemClick with their index
        // and text.
        HeaderTitle headerTitle = new HeaderTitle(getContext(),
                2,(index,item) -> ((MainShootView) MainShootView.this).onSpinnerItemClick(index, item));
        addView(headerTitle, LayoutParams.MATCH_PARENT, UIConst.dp54);
    }

    /**
     * Can be called again with a new adapter: the old pager is removed first so only the newest
     * pager stays attached, and the new one is appended after the title and indicator. Call
     * updateIndicator afterwards so the tabs match the new adapter.
     */
    void initViewPager(PagerAdapter adapter, ViewPager.OnPageChangeListener onPageChangeListener) {
        //remove已有的viewpager
        if (mViewPager != null && mViewPager.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) mViewPager.getParent();
            viewGroup.removeView(mViewPager);
        }
        //add current viewpager
        mViewPager = new CommonViewPager(getContext());
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mViewPager, lp);
    }

    private void initIndicator() {
        mIndicator = new MagicIndicator(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIConst.dp54);
        addView(mIndicator,lp);
    }

    //根据当前viewpager更新指示器
    void updateIndicator() {
        // A new navigator is built on each call, so the tab count and titles reflect the pager's
        // current adapter.
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Requires initViewPager to have set an adapter on mViewPager.
                return mViewPager.getAdapter().getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                return createPageTitleView(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator shape is supplied; the selected tab is marked only by the title
                // colors set in createPageTitleView.
                return null;
            }
        });
        navigator.setItemLeftMargin(UIConst.dp16);
        navigator.setItemRightMargin(UIConst.dp14);
        mIndicator.setNavigator(navigator);
        // Binding keeps the indicator's selected tab in step with pager scrolling.
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }


    void setCurrentItem(int position) {
        mViewPager.setCurrentItem(position);
    }

    private IPagerTitleView createPageTitleView(final int index) {
        SimplePagerTitleView pagerTitleView = new SimplePagerTitleView(getContext());
        pagerTitleView.setText(mViewPager.getAdapter().getPageTitle(index));
        pagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        pagerTitleView.setSelectedBold(false);
        pagerTitleView.setPadding(UIConst.dp12, UIConst.dp8, UIConst.dp12, UIConst.dp8);
        pagerTitleView.setNormalColor(UIConst.color_999999);
        pagerTitleView.setSelectedColor(UIConst.color_FB393F);
        // Tapping a title scrolls the pager to that page with animation; the binding made in
        // updateIndicator then updates the selected title.
        pagerTitleView.setOnClickListener(v -> mViewPager.setCurrentItem(index, true));
        return pagerTitleView;
    }

    private void onSpinnerItemClick(int position, String item) {
        //第0项选择比例0，其余选择比例1
        if (mCallBack != null) {
            // For example, index 0 selects ratio 0, while index 1 or any higher index selects
            // ratio 1.
            if (position == 0) {
                mCallBack.onRatioSelect(0);
            } else {
                mCallBack.onRatioSelect(1);
            }
        }
    }
}

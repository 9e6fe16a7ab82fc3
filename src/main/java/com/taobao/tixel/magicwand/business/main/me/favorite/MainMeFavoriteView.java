/*
 * Builds the favorites screen as a FrameLayout holding two children. A ViewPager fills the layout
 * below a 60dp top margin. A horizontally centred, 32dp-high tab indicator sits at the top. The
 * indicator reads its tab count and titles from the pager's adapter, and tapping a tab scrolls the
 * pager to that page.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.widget.indicator.MagicIndicator;
import com.taobao.tixel.widget.indicator.ViewPagerHelper;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.CommonNavigator;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.titles.SimplePagerTitleView;

class MainMeFavoriteView extends FrameLayout {

    private ViewPager mViewPager;

    /**
     * The adapter and listener are attached during construction, so a caller cannot swap them
     * afterwards through this class.
     */
    MainMeFavoriteView(Context context, PagerAdapter adapter, ViewPager.OnPageChangeListener changeListener) {
        super(context);

        initView(adapter, changeListener);
    }

    private void initView(PagerAdapter adapter, ViewPager.OnPageChangeListener changeListener) {
        // The pager must exist before the indicator is built, because the navigator and the title
        // views dereference mViewPager and its adapter.
        initViewPager(adapter, changeListener);
        initIndicator();
    }

    private void initViewPager(PagerAdapter adapter, ViewPager.OnPageChangeListener changeListener) {
        mViewPager = new ViewPager(getContext());
        mViewPager.setAdapter(adapter);
        // Keeps every page alive rather than recreating it on swipe. With 2 pages the limit is 2,
        // which covers the only other page from either side.
        mViewPager.setOffscreenPageLimit(adapter.getCount());
        mViewPager.addOnPageChangeListener(changeListener);

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The 60dp margin leaves room for the 32dp indicator, which is added later and so is drawn
        // above the pager.
        lp.topMargin = UIConst.dp60;
        addView(mViewPager, lp);
    }

    private void initIndicator() {
        MagicIndicator magicIndicator = new MagicIndicator(getContext());
        magicIndicator.setNavigator(createNavigator());
        // Links the pager to the indicator so that swipes move the tab selection.
        ViewPagerHelper.bind(magicIndicator, mViewPager);

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                UIConst.dp32);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(magicIndicator, lp);
    }

    private CommonNavigator createNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // The count is read from the pager's adapter, so the tabs always match the pages.
                return mViewPager.getAdapter().getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                return createPageTitleView(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator object is supplied, so the selected tab is shown only through the
                // title views' normal and selected colours.
                return null;
            }
        });
        return commonNavigator;
    }

    private IPagerTitleView createPageTitleView(final int index) {
        SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(getContext());
        // The text comes from the pager adapter's page title for the same index.
        simplePagerTitleView.setText(mViewPager.getAdapter().getPageTitle(index));
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        simplePagerTitleView.setSelectedBold(false);
        simplePagerTitleView.setPadding(UIConst.dp10, UIConst.dp8, UIConst.dp10, UIConst.dp8);
        simplePagerTitleView.setNormalColor(UIConst.color_666666);
        simplePagerTitleView.setSelectedColor(UIConst.color_7A7F95);
        // Smooth-scrolls to the tapped tab's page.
        simplePagerTitleView.setOnClickListener(v -> mViewPager.setCurrentItem(index, true));
        return simplePagerTitleView;
    }
}

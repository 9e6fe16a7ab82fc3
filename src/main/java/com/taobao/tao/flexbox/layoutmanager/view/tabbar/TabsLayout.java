/*
 * A horizontal scrolling strip of tabs bound to a ViewPager. setViewPager clears the old tabs,
 * selects the default page, inflates one clickable tab per page and registers a
 * PageChangeListener. updateScroll feeds in outside scroll progress; in gradient mode the text,
 * indicator and background blend from white and transparent toward the configured colours as that
 * progress grows. Styling comes from a TabResolver passed to the constructor, where a colour of 1
 * means not set.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.android.layoutmanager.res.R;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.TabResolver;
import com.taobao.tao.flexbox.layoutmanager.util.ViewUtils;

import java.util.HashMap;

/**
 * Horizontal tab strip bound to a ViewPager.
 */
public class TabsLayout extends HorizontalScrollView {
    private int selectedColor = ACTIVE_COLOR;
    private int normalColor = INACTIVE_COLOR;
    private int backgroundColor = WHITE;
    /**
     * true by default; setStyles replaces it with the resolver's animation flag.
     */
    private boolean gradient = true;
    private int selectedIndex = 0;
    /**
     * Stays 0 until updateScroll is called; in gradient mode, 0 means white tabs on a transparent
     * background.
     */
    private int scrollOffset = 0;
    private LayoutInflater mInflater;
    /**
     * Holds one tab view per page, and child index equals page position.
     */
    ViewGroup mContainer;
    ViewPager mPager;
    PagerAdapter adapter;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    /**
     * Written by PageChangeListener with the selected tab's hit rectangle.
     */
    final Rect mRect = new Rect();
    /**
     * The scroll distance over which gradient colours reach their full value.
     */
    private int scrollWidth;
    private int height;
    private static final int ACTIVE_COLOR = Color.parseColor("#ff5000");
    private static final int INACTIVE_COLOR = Color.parseColor("#393939");

    public TabsLayout(Context context, TabResolver tabResolver) {
        super(context);
        init(context, null, tabResolver);
    }


    private void init(Context context, AttributeSet attrs, TabResolver tabResolver) {
        mInflater = LayoutInflater.from(context);
        mContainer = new LinearLayout(context);
        ((LinearLayout) mContainer).setOrientation(LinearLayout.HORIZONTAL);
        mContainer.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Animates tabs as they are added and removed.
        mContainer.setLayoutTransition(new LayoutTransition());
        // With "center" alignment the container is centred through FrameLayout gravity; otherwise
        // it is added with default parameters.
        if (tabResolver != null && "center".equals(tabResolver.alignItems)) {
            addView(mContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        } else {
            addView(mContainer);
        }
        this.setHorizontalScrollBarEnabled(false);
        setStyles(tabResolver);
    }

    /**
     * Recolours every tab for the current mode. In gradient mode with a nonzero offset, the blend
     * factor is scrollOffset/scrollWidth; for example 50/200 gives 0.25 toward the configured
     * colours. In gradient mode at offset 0, everything is white on transparent. Without gradient,
     * fixed selected and normal colours are used. The background is set inside the loop, so with
     * no tabs it is left unchanged.
     */
    final void updateTabColors() {
        int cnt = mContainer.getChildCount();
        for (int i = 0; i < cnt; i++) {
            View vItem = mContainer.getChildAt(i);
            TextView text = (TextView) vItem.findViewById(R.id.text);
            View divider = vItem.findViewById(R.id.indicator);
            if (gradient && scrollOffset != 0) {
                // blend from white / transparent toward the configured colors by scroll progress
                float offset = scrollOffset / (float) scrollWidth;
                int textColor;
                if (i == selectedIndex) {
                    textColor = ViewUtils.blendColor(WHITE, selectedColor, offset);
                    divider.setVisibility(View.VISIBLE);
                } else {
                    textColor = ViewUtils.blendColor(WHITE, normalColor, offset);
                    divider.setVisibility(View.INVISIBLE);
                }
                text.setTextColor(textColor);
                divider.setBackgroundColor(textColor);
                super.setBackgroundColor(ViewUtils.blendColor(TRANSPARENT, backgroundColor, offset));
            } else if (gradient) {
                text.setTextColor(Color.WHITE);
                divider.setBackgroundColor(Color.WHITE);
                super.setBackgroundColor(TRANSPARENT);
                if (i == selectedIndex) {
                    divider.setVisibility(View.VISIBLE);
                } else {
                    divider.setVisibility(View.INVISIBLE);
                }
            } else {
                if (i == selectedIndex) {
                    text.setTextColor(selectedColor);
                    divider.setVisibility(View.VISIBLE);
                    divider.setBackgroundColor(selectedColor);
                } else {
                    text.setTextColor(normalColor);
                    divider.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private static final int TRANSPARENT = 0;
    private static final int WHITE = 0xFFFFFFFF;

    /**
     * Builds nothing when the pager has fewer than 2 pages, so the strip stays empty. Each tab i
     * is inserted at index i with its page title and a click listener for i. In gradient mode the
     * tab colours are left for updateTabColors, and the background is set only without gradient.
     */
    private void addTabs(HashMap map) {
        int cnt = adapter != null ? adapter.getCount() : 0;
        if (cnt < 2) {
            return;
        }
        for (int i = 0; i < cnt; i++) {
            View vItem = createTabView(map);
            TextView text = (TextView) vItem.findViewById(R.id.text);
            text.setText(adapter.getPageTitle(i));

            View divider = vItem.findViewById(R.id.indicator);
            if (i == selectedIndex) {
                if (gradient) {
                    divider.setVisibility(View.VISIBLE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                    text.setTextColor(selectedColor);
                    divider.setBackgroundColor(selectedColor);
                }
            } else {
                divider.setVisibility(View.INVISIBLE);
                if (!gradient) {
                    text.setTextColor(normalColor);
                }
            }
            vItem.setOnClickListener(new ShootPageCallback(this, i));
            mContainer.addView(vItem, i);
        }
        if (!gradient) {
            super.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Inflates one tab with its text size, padding and height converted to pixels; the height
     * comes from setViewPager. The map's "line-width" and "tab-space" values are parsed as
     * integers. A missing value, an unparsable one or 0 leaves the indicator's width and top
     * margin as inflated.
     */
    private View createTabView(HashMap map) {
        View result = mInflater.inflate(R.layout.layoutmanager_tab_item, null);
        TextView text = (TextView) result.findViewById(R.id.text);
        View divider = result.findViewById(R.id.indicator);

        float padding32 = ViewUtils.toPx(LayoutManager.context, 30);

        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, padding32);
        text.setPadding(ViewUtils.toPx(LayoutManager.context, 34), ViewUtils.toPx(LayoutManager.context, 20),
                ViewUtils.toPx(LayoutManager.context, 34), 0);

        ViewGroup.LayoutParams lp = result.getLayoutParams();
        // Inflating with a null parent leaves no layout params, so new LinearLayout params are
        // created with the stored height.
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
        } else {
            lp.height = height;
        }

        if (map != null) {
            int lineWidth = 0;
            if (map.containsKey("line-width")) {
                try {
                    lineWidth = Integer.valueOf(String.valueOf(map.get("line-width")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            int tabSpace = 0;
            if (map.containsKey("tab-space")) {
                try {
                    tabSpace = Integer.valueOf(String.valueOf(map.get("tab-space")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Assumes the indicator's parent in the tab layout uses RelativeLayout params.
            RelativeLayout.LayoutParams dividerParams = (RelativeLayout.LayoutParams) divider.getLayoutParams();
            if (dividerParams != null) {
                if (lineWidth > 0) {
                    dividerParams.width = ViewUtils.toPx(getContext(), lineWidth);
                }
                if (tabSpace > 0) {
                    dividerParams.topMargin = ViewUtils.toPx(getContext(), tabSpace);
                }
                divider.setLayoutParams(dividerParams);
            }

        }
        result.setLayoutParams(lp);
        return result;
    }

    /**
     * A resolver colour of 1 keeps the default, while any other value replaces it. The gradient
     * flag is always taken from the resolver when one is given.
     */
    private void setStyles(TabResolver resolver) {
        if (resolver != null) {
            if (resolver.selectedColor != 1) {
                selectedColor = resolver.selectedColor;
            }
            if (resolver.unselectedColor != 1) {
                normalColor = resolver.unselectedColor;
            }
            if (resolver.tabHighlightColor != 1) {
                backgroundColor = resolver.tabHighlightColor;
            }
            gradient = resolver.animation;
        }
    }

    /**
     * Stores the progress and range, then recolours at once.
     */
    public void updateScroll(int offset, int scrollWidth) {
        scrollOffset = offset;
        this.scrollWidth = scrollWidth;
        updateTabColors();
    }

    /**
     * Updates only the selected state and selectedIndex; callers must run updateTabColors to
     * recolour.
     */
    public void setItemSelected(int pos) {
        selectedIndex = pos;
        int cnt = mContainer.getChildCount();
        for (int i = 0; i < cnt; i++) {
            mContainer.getChildAt(i).setSelected(pos == i);
        }
    }

    /**
     * The order of steps matters. Old tabs are removed only if an adapter was set before, and the
     * old listener is detached so the old pager stops driving this strip. selectedIndex is set
     * before addTabs so the new tabs get their first highlight from it. setCurrentItem runs before
     * the new listener is added, so that jump does not reach onPageSelected. A pager with no
     * adapter yields no tabs.
     */
    public void setViewPager(ViewPager pager, int defaultSelectedIndex, int scrollWidth, int height, HashMap map) {
        this.scrollWidth = scrollWidth;
        this.height = height;
        if (adapter != null) {
            mContainer.removeAllViews();
        }
        if (this.mPager != null && mPageChangeListener != null) {
            this.mPager.removeOnPageChangeListener(mPageChangeListener);
        }
        this.mPager = pager;
        adapter = this.mPager.getAdapter();
        setItemSelected(defaultSelectedIndex);
        this.mPager.setCurrentItem(defaultSelectedIndex);
        addTabs(map);
        mPageChangeListener = new PageChangeListener(this);
        this.mPager.addOnPageChangeListener(mPageChangeListener);
    }
}

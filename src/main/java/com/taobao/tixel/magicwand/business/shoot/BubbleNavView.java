/*
 * Draws a segmented tab bar: a border background, a rounded pill indicator, and a row of
 * equal-width text tabs over it. Tabs and indicator are sized from the view's measured width, so
 * both are added through post() rather than in the constructor or setTitles. Tapping a tab or
 * calling setCurTab slides the indicator to that tab over 200 ms and makes only that tab's text
 * white. It also reports the tab's index to the listener.
 */
package com.taobao.tixel.magicwand.business.shoot;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;

import java.util.ArrayList;
import java.util.List;

public class BubbleNavView extends FrameLayout {
    /**
     * Indicator width and travel are measured against this count, which setTitles sets to the
     * number of titles passed in.
     */
    private int tabCount = 3;

    public BubbleNavView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * The border is added at once and the indicator is posted. Because this post is queued before
     * any post from setTitles, the indicator is added before the tabs and draws beneath their
     * text.
     */
    private void initView() {
        addBorderView();
        post(() -> addIndicatorLater());
    }

    //布局完成后再添加指示器，以便取得测量宽度
    private void addIndicatorLater() {
        addIndicator();
    }

    private void addBorderView() {
        View v = new View(getContext());
        v.setBackgroundResource(R.drawable.bubble_nav_border_bg);
        addView(v, -1, -1);
    }

    private IndicatorView2 indicator;

    /**
     * Width is one tab's share of the measured width, using tabCount as it stands when this runs.
     * Height fills the view. The indicator starts at x=0, under the first tab.
     */
    private void addIndicator() {
        indicator = new IndicatorView2(getContext());
        addView(indicator, getMeasuredWidth() / tabCount, -1);
    }

    /**
     * Each tab gets an equal slice of the measured width and a left margin of that slice times its
     * index. For example, width 300 and 3 titles give slices of 100 at 0, 100 and 200. The index
     * is stored as the tag so selectTab can read it back.
     */
    private void addTabs(String[] titles) {
        for (int i = 0; i < titles.length; i++) {
            TextView tabView = createTabView();
            tabView.setTag(i);
            tabView.setText(titles[i]);
            tabView.setGravity(Gravity.CENTER);
            LayoutParams lp = new LayoutParams(getMeasuredWidth() / titles.length, -1);
            lp.leftMargin = getMeasuredWidth() / titles.length * i;
            addView(tabView, lp);
            tabView.setOnClickListener(v -> onTabClick(v));
            tabViews.add(tabView);

            // Only the first tab starts white, matching the indicator's starting place under it.
            // The rest keep the theme color from createTabView.
            if (i == 0) {
                tabView.setTextColor(Color.WHITE);
            }
        }
    }

    public void setCurTab(int index) {
        // This also returns when called before the posted addTabs has run, because tabViews is
        // still empty then.
        if (index < 0 || index >= tabViews.size()) {
            return;
        }
        TextView tabView = tabViews.get(index);
        selectTab(tabView);
    }

    private void selectTab(TextView tabView) {
        int i = (int) tabView.getTag();
        // The target is the tab's index times one slice: width 300, tabCount 3 and index 2 give
        // 200. The animation starts from the indicator's current x, so a new selection mid-slide
        // continues from where it is.
        int targetValue = (int) (getMeasuredWidth() * i * 1.0 / tabCount);
        ObjectAnimator animator = ObjectAnimator.ofFloat(indicator, View.TRANSLATION_X, indicator.getX(), targetValue);
        animator.setDuration(200);
        animator.start();
        for (int x = 0; x < tabViews.size(); x++) {
            tabViews.get(x).setTextColor(
                    tabView == tabViews.get(x)
                            ? Color.WHITE
                            : ThemeConstants.colorFA393F
            );
        }

        // The listener is told on every selection, including a repeat of the current tab and calls
        // made through setCurTab.
        if (tabSelectedListener != null) {
            tabSelectedListener.onTabSelected(i);
        }
    }

    private TextView createTabView() {
        return ViewFactory.createTextView(getContext(), ThemeConstants.colorFA393F, 15);
    }

    private List<TextView> tabViews = new ArrayList<>();

    private void onTabClick(View v) {
        selectTab((TextView) v);
    }

    private TabSelectedListener tabSelectedListener;

    public void setTabSelectedListener(TabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

    public void setTitles(String[] titles) {
        if (null == titles || titles.length <= 0) {
            return;
        }

        // tabCount changes at once, but the tabs are only added on the posted run, once a measured
        // width exists. Null or empty titles leave everything unchanged.
        tabCount = titles.length;
        post(() -> addTabs(titles));
    }

    public interface TabSelectedListener {
        void onTabSelected(int tab);
    }

    private class IndicatorView2 extends View {
        private Paint mPaint = new Paint();

        public IndicatorView2(Context context) {
            super(context);
            mPaint.setAntiAlias(true);
            mPaint.setColor(ThemeConstants.colorFA393F);
            mPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // The corner radius is half the height, so both short ends are fully round.
            canvas.drawRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), getMeasuredHeight() / 2, getMeasuredHeight() / 2, mPaint);
        }
    }
}

/*
 * Extends the Material TabLayout so each tab shows a custom FrameLayout item with a text view and
 * a badge. addTab sends every new tab through setTab, which inflates the item if needed, applies
 * padding, big-font mode, text and badge, then calls the selection listener so the item takes its
 * selected or unselected look. Size and color settings live in fields and are pushed to every
 * existing item by updateTextSizes and updateTextColors. When the height is not exact, onMeasure
 * sizes the bar to the selected tab's item plus vertical padding.
 */
package com.taobao.qui.pageElement;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.taobao.qui.QuiResources;
import com.taobao.qui.basic.QNUIBadge;
import com.taobao.qui.basic.QNUITextView;

public class QNUISegmentTab extends TabLayout {
    private Context mContext;

    //字号
    int selectedTextSize;
    /**
     * Stays null when attrs is null or no tabTextColor is found.
     */
    ColorStateList textColors;
    int textSize;
    //是否加粗显示
    boolean selectedTextBold = true;
    //是否开启大字体模式
    private boolean enableBigFont = false;
    //是否可选
    private boolean tabSelectable = true;
    //水平内间距
    private int horizontalPadding;

    /**
     * Registered in the constructor and also called directly by setTab to style an item.
     */
    private TabLayout.BaseOnTabSelectedListener tabSelectedListener = new SegmentTabSelectionListener(this);

    public QNUISegmentTab(Context context) {
        this(context, (AttributeSet) null);
    }

    public QNUISegmentTab(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public QNUISegmentTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        // Without attrs no style is read, so both sizes stay 0, textColors stays null and
        // selectedTextBold stays true.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    QuiResources.styleable.QNUISegmentTab,
                    defStyleAttr,
                    QuiResources.style.qui_second_channel_tab);
            // The field's current value, 0 at this point, is the fallback when neither the XML nor
            // the style gives a size.
            selectedTextSize = typedArray.getDimensionPixelSize(QuiResources.styleable.QNUISegmentTab_tabSelectedTextSize, selectedTextSize);
            textColors = typedArray.getColorStateList(QuiResources.styleable.QNUISegmentTab_tabTextColor);
            textSize = typedArray.getDimensionPixelSize(QuiResources.styleable.QNUISegmentTab_tabTextSize, textSize);
            selectedTextBold = typedArray.getBoolean(QuiResources.styleable.QNUISegmentTab_tabSelectedTextIsBold, selectedTextBold);
            enableBigFont = typedArray.getBoolean(QuiResources.styleable.QNUISegmentTab_qnEnableBigFont, false);
            horizontalPadding = typedArray.getDimensionPixelSize(QuiResources.styleable.QNUISegmentTab_tabHorizontalPadding, 0);
            typedArray.recycle();
        }
        // Registered only after every styling field has been read.
        addOnTabSelectedListener(tabSelectedListener);
    }

    /**
     * 更新textview字号
     */
    private void updateTextSizes() {
        // Selected tabs get selectedTextSize and the rest textSize, both in pixels; tabs without a
        // FrameLayout item are skipped.
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            if (tab != null && tab.getCustomView() instanceof FrameLayout) {
                TextView textView = ((FrameLayout) tab.getCustomView()).findViewById(QuiResources.id.segment_item_text);
                if (textView != null) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tab.isSelected() ? selectedTextSize : textSize);
                }
            }

        }
    }

    /**
     * 更新字体颜色
     */
    private void updateTextColors() {
        // Applies the same color list to each item's text; tabs without a FrameLayout item are
        // skipped.
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            if (tab != null && tab.getCustomView() instanceof FrameLayout) {
                TextView textView = ((FrameLayout) tab.getCustomView()).findViewById(QuiResources.id.segment_item_text);
                if (textView != null) {
                    textView.setTextColor(textColors);
                }
            }
        }
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        // The super call must come first, because setTab looks the tab up by position and returns
        // early if it is not there. The tab's own text is copied in and the badge is hidden.
        super.addTab(tab, position, setSelected);
        //设置text样式
        setTab(position, tab.getText(), setSelected, BadgeType.NONE, 0);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only adjusts when the parent does not fix the height; an item measuring 40px with 4px of
        // top and bottom padding gives an exact height of 48px.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            Tab tab = getTabAt(getSelectedTabPosition());
            if (tab != null) {
                View customView = tab.getCustomView();
                if (customView instanceof FrameLayout) {
                    FrameLayout frameLayout = (FrameLayout) customView;
                    frameLayout.measure(widthMeasureSpec,heightMeasureSpec);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(frameLayout.getMeasuredHeight() + getPaddingBottom() + getPaddingTop(), MeasureSpec.EXACTLY);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Only affects items set up by later setTab calls; existing items keep their current mode.
     */
    public void setEnableBigFont(boolean enableBigFont) {
        this.enableBigFont = enableBigFont;
    }

    /**
     * set可以同时设置selected及unselected
     */
    public void setTab(int index, CharSequence text, boolean setSelected, BadgeType badgeType, int badgeNum) {

        // An index with no tab is ignored. The tab's existing FrameLayout item is reused, so
        // repeated calls update it in place.
        Tab tab = getTabAt(index);
        if (tab == null) {
            return;
        }
        FrameLayout tabItem = null;
        if (tab.getCustomView() instanceof FrameLayout) {
            tabItem = (FrameLayout) tab.getCustomView();
        }
        if (tabItem == null) {
            // Inflated without a parent; setCustomView below attaches it to the tab.
            tabItem = (FrameLayout) LayoutInflater.from(mContext).inflate(QuiResources.layout.qui_segment_item, null);
        }
        QNUITextView tv = tabItem.findViewById(QuiResources.id.segment_item_text);
        // Only the horizontal padding is replaced; top and bottom keep the layout's values.
        tv.setPadding(horizontalPadding, tv.getPaddingTop(), horizontalPadding, tv.getPaddingBottom());
        tv.setEnableBigFont(enableBigFont);

        tv.setText(text);

        //设置badge
        QNUIBadge badge = tabItem.findViewById(QuiResources.id.segment_item_badge);
        // Any type other than NONE shows the badge with badgeNum and stores the type as its tag;
        // NONE hides it.
        if (badgeType != BadgeType.NONE) {
            badge.setVisibility(VISIBLE);
            badge.setUnreadNum(badgeNum);
            badge.setTag(badgeType);
        } else {
            badge.setVisibility(GONE);
        }

        // The custom view is only set when the item was just inflated.
        if (tab.getCustomView() != tabItem) {
            tab.setCustomView(tabItem);
        }

        //更新字号及颜色
        if (setSelected) {
            tabSelectedListener.onTabSelected(tab);
        } else {
            tabSelectedListener.onTabUnselected(tab);
        }
    }

    @Override
    public void setTabTextColors(int normalColor, int selectedColor) {
        super.setTabTextColors(normalColor, selectedColor);
        // The selected state maps to selectedColor and every other state to normalColor; the
        // selected entry must come first, because a ColorStateList uses the first state set that
        // matches and the empty set matches any state.
        textColors = new ColorStateList(
                new int[][]{
                        SELECTED_STATE_SET,
                        EMPTY_STATE_SET}
                ,
                new int[]{
                        selectedColor,
                        normalColor
                });
        updateTextColors();
    }

    @Override
    public void setTabTextColors(@Nullable ColorStateList textColor) {
        super.setTabTextColors(textColor);
        // Stored so that items created later by setTab and the listener can use the same list.
        this.textColors = textColor;
        updateTextColors();
    }

    public void setTextByIndex(int index, String text) {
        // Indexes out of range are ignored. Both the tab's text and the custom item's text are
        // set, so the two stay the same.
        if (index >= 0 && index < getTabCount()) {
            Tab tab = getTabAt(index);
            if (tab == null) {
                return;
            }
            tab.setText(text);
            if (tab.getCustomView() instanceof FrameLayout) {
                FrameLayout tabItem = (FrameLayout) tab.getCustomView();
                TextView textView = tabItem.findViewById(QuiResources.id.segment_item_text);
                if (textView != null) {
                    textView.setText(text);
                }
            }
        }
    }

    /**
     * Both sizes are in pixels and are applied to every existing item at once.
     */
    public void setTextSize(int selectedTextSize, int textSize) {
        this.selectedTextSize = selectedTextSize;
        this.textSize = textSize;
        updateTextSizes();
    }

    public enum BadgeType {
        NONE, RED_DOT, UNREAD_COUNT

    }
}

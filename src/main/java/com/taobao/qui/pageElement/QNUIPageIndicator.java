/*
 * Draws a row or column of page dots, one ImageView child per page, with the current page in the
 * selected drawable. Pages are 1-based: setCurrentPage clamps to the page count and swaps
 * drawables on every child, while setPages adds or removes children and pulls currentPage back
 * when it falls past the end. The constructor reads attributes and falls back to default drawables
 * before building any children.
 */
package com.taobao.qui.pageElement;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.qui.QuiResources;

public class QNUIPageIndicator extends LinearLayout {
    protected Drawable indicator;
    protected Drawable selectedIndicator;

    /**
     * currentPage is 1-based once a page is selected; 0 means none has been selected yet.
     */
    protected int pages = 0;
    protected int currentPage = 0;
    protected int spacing = 0;

    /**
     * When true, setCurrentPage makes the indicator INVISIBLE on the last page, so it keeps its
     * space in the layout.
     */
    private boolean hideOnLastPage;

    /**
     * A single instance shared by every indicator child, with weight 1 and centered vertically.
     */
    protected LayoutParams indicatorParams = new LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    public QNUIPageIndicator(Context context) {
        this(context, null);
    }

    public QNUIPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.indicatorParams.weight = 1;
        this.indicatorParams.gravity = Gravity.CENTER_VERTICAL;
        TypedArray a = context.obtainStyledAttributes(attrs, QuiResources.styleable.QNUIPageIndicator);
        int pages = a.getInt(QuiResources.styleable.QNUIPageIndicator_pages, 0);
        int currentPage = a.getInt(QuiResources.styleable.QNUIPageIndicator_currentPage, 0);
        Drawable indicator = a.getDrawable(QuiResources.styleable.QNUIPageIndicator_indicator);
        Drawable selectedIndicator = a.getDrawable(QuiResources.styleable.QNUIPageIndicator_currentIndicator);
        int spacing = a.getDimensionPixelSize(QuiResources.styleable.QNUIPageIndicator_spacing, 0);
        a.recycle();
        if (indicator == null) {
            indicator = getResources().getDrawable(QuiResources.drawable.qui_page_indicator_normal);
        }
        if (selectedIndicator == null) {
            selectedIndicator = getResources().getDrawable(com.taobao.qui.QuiResources.drawable.qui_page_indicator_select);
        }
        // Order matters: drawables and spacing must be set before setPages creates children, and
        // setPages before setCurrentPage, which clamps to the page count.
        this.setIndicator(indicator);
        this.setSelectedIndicator(selectedIndicator);
        this.setSpacing(spacing);
        this.setPages(pages);
        this.setCurrentPage(currentPage);
    }

    private void addIndicator() {
        ImageView indicator = new ImageView(this.getContext());
        indicator.setImageDrawable(this.indicator);
        // The first child gets no gap; each later one gets spacing before it, on the left when
        // horizontal or on top when vertical.
        int spacing = this.getChildCount() > 0 ? this.spacing : 0;
        if (this.getOrientation() == HORIZONTAL) {
            this.indicatorParams.leftMargin = spacing;
        } else if (this.getOrientation() == VERTICAL) {
            this.indicatorParams.topMargin = spacing;
        }

        indicator.setLayoutParams(indicatorParams);
        this.addView(indicator);
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    public Drawable getIndicator() {
        return this.indicator;
    }

    public int getPages() {
        return this.pages;
    }

    public Drawable getSelectedIndicator() {
        return this.selectedIndicator;
    }

    public int getSpacing() {
        return this.spacing;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    /**
     * The page is clamped to at most pages before the comparison and to at least 1 after it; with
     * 5 pages, 7 selects page 5. Because the comparison comes first, passing 0 while currentPage
     * is 0 does nothing and leaves no dot selected.
     */
    public void setCurrentPage(int page) {
        page = Math.min(page, this.pages);
        if (page != this.currentPage) {
            page = Math.max(1, page);
            if (hideOnLastPage && page == this.pages) {
                this.setVisibility(INVISIBLE);
            } else {
                this.setVisibility(VISIBLE);
            }
            // Converts to a 0-based child index: child i gets the selected drawable when i equals
            // it, every other ImageView the normal one.
            page--;
            for (int i = 0; i < this.getChildCount(); ++i) {
                View change = this.getChildAt(i);
                if (change == null || !(change instanceof ImageView)) {
                    continue;
                }

                Drawable indicator = page == i ? this.selectedIndicator : this.indicator;
                ((ImageView) change).setImageDrawable(indicator);
            }

            // Stored back as 1-based.
            currentPage = page + 1;
        }

    }

    public void setIndicator(Drawable indicator) {
        this.indicator = indicator;
    }

    public void setPages(int count) {
        // Negative counts become 0, and an unchanged count does nothing.
        count = Math.max(0, count);
        if (count != this.pages) {
            if (count == 0 && this.getChildCount() > 0) {
                removeAllViewsInLayout();
            } else if (count > this.pages) {
                // New dots are appended with the normal drawable; the current selection is kept.
                int difference = count - this.pages;
                for (int i = 0; i < difference; ++i) {
                    this.addIndicator();
                }
            } else if (count < this.pages) {
                // Dots are removed from the front; going from 5 to 3 removes children 0 and 1.
                int difference = this.pages - count;
                removeViews(0, difference);
            }
            this.pages = count;
            // When the current page is past the new end, the last page is selected; current 5 with
            // a new count of 3 selects page 3.
            if (this.currentPage > this.pages) {
                this.setCurrentPage(this.pages);
            }
        }

    }

    public void setSelectedIndicator(Drawable selectedIndicator) {
        this.selectedIndicator = selectedIndicator;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }
}

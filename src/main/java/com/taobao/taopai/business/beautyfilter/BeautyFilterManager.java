/*
 * Builds the filter panel lazily inside the pane view the page passes in. The first showFilter()
 * adds a bottom-aligned panel holding a tab row and a page container, and each tab tap refills the
 * container from a new FilterPageContentView. The types list fixes the tabs, and tab i opens page
 * i, so tabs and types stay parallel. Closing hides the pane and tells the optional
 * WindowDismissListener.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter panel of the record page: a tab per page (filters, and the beauty sliders when the
 * flow has the face beautifier) over the selected page. It opens on showFilter() and closes on a
 * tap outside the pages.
 */
public class BeautyFilterManager {

    private final View pane;
    private final TaopaiParams params;
    private final RecorderModel recorderModel;
    private final FilterManager filterManager;
    private final List<BeautyFilterType> types = new ArrayList<>();
    private final List<TextView> tabs = new ArrayList<>();
    private FrameLayout pageContainer;
    private WindowDismissListener windowDismissListener;

    public BeautyFilterManager(View pane, TaopaiParams params, RecorderModel recorderModel, FilterManager filterManager) {
        this.pane = pane;
        this.params = params;
        this.recorderModel = recorderModel;
        this.filterManager = filterManager;
        types.add(new BeautyFilterType(BeautyFilterType.TYPE_FILTER, "滤镜"));
        // A null params still gets the beauty tab; only params that report no face beautifier drop
        // it, which leaves a single tab.
        if (params == null || params.hasFaceBeautifier()) {
            types.add(new BeautyFilterType(BeautyFilterType.TYPE_BEAUTY, "美颜"));
        }
        if (pane != null) {
            // A tap on the pane outside the panel closes it; the panel is clickable, so taps on it
            // stop there.
            pane.setOnClickListener(v -> dismiss());
        }
    }

    public void setWindowDismissListener(WindowDismissListener listener) {
        this.windowDismissListener = listener;
    }

    public void showFilter() {
        // A null pane, or one that is not a ViewGroup, cannot hold the panel, so nothing happens.
        if (!(pane instanceof ViewGroup)) {
            return;
        }
        // pageContainer doubles as the built flag: the panel is added once, and later calls only
        // show the pane again.
        if (pageContainer == null) {
            build((ViewGroup) pane);
        }
        pane.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        // Closing a pane that is already hidden does nothing, so the listener hears one close per
        // opening.
        if (pane == null || pane.getVisibility() != View.VISIBLE) {
            return;
        }
        pane.setVisibility(View.GONE);
        if (windowDismissListener != null) {
            windowDismissListener.windowDismiss();
        }
    }

    private void build(ViewGroup parent) {
        Context context = parent.getContext();
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xCC000000);
        // taps on the panel itself do not close it
        panel.setClickable(true);
        LinearLayout tabRow = new LinearLayout(context);
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < types.size(); i++) {
            // Tab index i is also the page position handed to FilterPageContentView.
            final int position = i;
            TextView tab = new TextView(context);
            tab.setText(types.get(i).title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 16, 24, 16);
            tab.setOnClickListener(v -> selectPage(position));
            tabs.add(tab);
            tabRow.addView(tab);
        }
        panel.addView(tabRow);
        pageContainer = new FrameLayout(context);
        panel.addView(pageContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        parent.addView(panel, lp);
        // Opens on the first tab, the filter list.
        selectPage(0);
    }

    private void selectPage(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(i == position ? Color.WHITE : Color.GRAY);
        }
        // The previous page's view is removed and a new page is made, even when the same tab is
        // tapped again.
        pageContainer.removeAllViews();
        FilterPageContentView page = new FilterPageContentView(pageContainer, position, recorderModel, types,
                filterManager, params);
        // A page whose view is null leaves the container empty.
        if (page.view != null) {
            pageContainer.addView(page.view);
        }
    }
}

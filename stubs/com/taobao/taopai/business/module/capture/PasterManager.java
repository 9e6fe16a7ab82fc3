// Stand-in for the record page's sticker panel (paster picker) of the capture module.
package com.taobao.taopai.business.module.capture;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.beautyfilter.WindowDismissListener;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.StickerCatalogNavigation;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.dlc.CategoryDirectory;
import com.taobao.taopai.dlc.ContentItem;
import com.taobao.taopai.dlc.ContentNode;

/**
 * The sticker panel of the record page: the stickers of the catalog, "none" first; a tap picks
 * one for the recorder (the navigation's current sticker), a tap outside closes the panel.
 */
public class PasterManager {

    private final View pane;
    private final StickerCatalogNavigation navigation;
    private final TaopaiParams params;
    private WindowDismissListener windowDismissListener;
    private LinearLayout row;

    public PasterManager(View pane, StickerCatalogNavigation navigation, TaopaiParams params) {
        this.pane = pane;
        this.navigation = navigation;
        this.params = params;
        if (pane != null) {
            pane.setOnClickListener(v -> dismiss());
        }
    }

    public void setWindowDismissListener(WindowDismissListener listener) {
        this.windowDismissListener = listener;
    }

    public void showPaster() {
        if (!(pane instanceof ViewGroup)) {
            return;
        }
        if (row == null) {
            build((ViewGroup) pane);
        }
        fill();
        pane.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        if (pane == null || pane.getVisibility() != View.VISIBLE) {
            return;
        }
        pane.setVisibility(View.GONE);
        if (windowDismissListener != null) {
            windowDismissListener.windowDismiss();
        }
    }

    public void destroy() {
        windowDismissListener = null;
        if (row != null) {
            row.removeAllViews();
        }
    }

    private void build(ViewGroup parent) {
        Context context = parent.getContext();
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setBackgroundColor(0xCC000000);
        scroll.setClickable(true);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        scroll.addView(row);
        parent.addView(scroll, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private void fill() {
        row.removeAllViews();
        addItem("无", null);
        CategoryDirectory directory = navigation == null ? null : navigation.getDirectory();
        if (directory == null) {
            return;
        }
        for (ContentNode node : directory.getChildNodes()) {
            if (node instanceof ContentItem) {
                PasterItemBean item = ((ContentItem) node).getMetadata();
                addItem(item.itemName, item);
            } else if (node != null) {
                for (ContentNode child : node.getChildNodes()) {
                    if (child instanceof ContentItem) {
                        PasterItemBean item = ((ContentItem) child).getMetadata();
                        addItem(item.itemName, item);
                    }
                }
            }
        }
    }

    private void addItem(String name, PasterItemBean item) {
        TextView view = new TextView(row.getContext());
        view.setText(name == null ? "" : name);
        view.setPadding(24, 24, 24, 24);
        PasterItemBean current = navigation == null ? null : navigation.getCurrentMetadata();
        view.setTextColor(current == item ? Color.YELLOW : Color.WHITE);
        view.setOnClickListener(v -> {
            if (navigation != null) {
                navigation.setCurrentMetadata(item);
            }
            fill();
        });
        row.addView(view);
    }
}

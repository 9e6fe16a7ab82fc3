/*
 * Stacks a CommonItemTitle above a ClassifyItemContent grid in a vertical LinearLayout, each full
 * width and as tall as its content. Both get the same ProgressListener, so taps on "more" and on
 * cards report through one listener, and bind hands the same module to each.
 */
package com.taobao.tixel.magicwand.business.main.home.item.classify;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.tixel.magicwand.business.main.callbacks.ProgressListener;
import com.taobao.tixel.magicwand.business.main.home.item.CommonItemTitle;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;

public class ClassifyItem extends LinearLayout {
    private ClassifyItemContent contentView;
    private CommonItemTitle titleView;

    public ClassifyItem(Context context, ProgressListener actionListener) {
        super(context);
        initLayout(actionListener);
    }

    private void initLayout(ProgressListener actionListener) {
        setOrientation(VERTICAL);
        // The title is added before the content, which puts it on top in the vertical layout.
        initTitle(actionListener);
        initContent(actionListener);
    }

    private void initContent(ProgressListener actionListener) {
        contentView = new ClassifyItemContent(getContext(), actionListener);
        addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initTitle(ProgressListener actionListener) {
        titleView = new CommonItemTitle(getContext(), actionListener);
        addView(titleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The content side holds eight card views, so the module's cardList must have at most eight
     * entries.
     */
    public void bind(HomeConfigResponseData.HomeModule module) {
        titleView.bind(module);
        contentView.bind(module);
    }
}

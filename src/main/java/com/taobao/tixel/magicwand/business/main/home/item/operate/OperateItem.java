/*
 * Builds a vertical home-feed block with a CommonItemTitle on top and an OperateItemContent card
 * grid below it. Both children are created with the same ProgressListener. bindModule hands one
 * HomeModule to both children, so the block shows no module data until it has been bound.
 */
package com.taobao.tixel.magicwand.business.main.home.item.operate;

import android.content.Context;
import android.widget.LinearLayout;

import com.taobao.tixel.magicwand.business.main.callbacks.ProgressListener;
import com.taobao.tixel.magicwand.business.main.home.item.CommonItemTitle;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;

public class OperateItem extends LinearLayout {


    private CommonItemTitle titleView;
    private OperateItemContent contentView;


    public OperateItem(Context context, ProgressListener actionContext) {
        super(context);
        init(actionContext);

    }

    /**
     * Title is added before content, so in this vertical layout the title sits above the grid.
     * Reversing these two calls would swap them on screen.
     */
    private void init(ProgressListener actionContext) {
        setOrientation(VERTICAL);
        initTitle(actionContext);
        initContent(actionContext);
    }

    private void initContent(ProgressListener actionContext) {
        contentView = new OperateItemContent(getContext(), actionContext);
        addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void initTitle(ProgressListener actionContext) {
        titleView = new CommonItemTitle(getContext(), actionContext);
        addView(titleView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Can be called again with a new module, because both children rebind in place. The module
     * must not be null: both children read it without checks.
     */
    public void bindModule(HomeConfigResponseData.HomeModule module) {
        titleView.bind(module);
        contentView.bind(module);
    }
}

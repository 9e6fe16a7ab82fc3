/*
 * Builds a vertical home-feed block with a CommonItemTitle above a TaokeItemGrid. Both are created
 * with the same ProgressListener. bindModule forwards one HomeModule to both children, and no
 * module data appears until it is called.
 */
package com.taobao.tixel.magicwand.business.main.home.item.taoke;

import android.content.Context;
import android.widget.LinearLayout;

import com.taobao.tixel.magicwand.business.main.callbacks.ProgressListener;
import com.taobao.tixel.magicwand.business.main.home.item.CommonItemTitle;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;

public class TaokeItem extends LinearLayout {


    private CommonItemTitle titleView;
    private TaokeItemGrid contentView;


    public TaokeItem(Context context, ProgressListener actionContext) {
        super(context);
        init(actionContext);

    }

    /**
     * Title is added before the grid, which puts it on top in this vertical layout.
     */
    private void init(ProgressListener actionContext) {
        setOrientation(VERTICAL);
        initTitle(actionContext);
        initContent(actionContext);
    }

    private void initContent(ProgressListener actionContext) {
        contentView = new TaokeItemGrid(getContext(), actionContext);
        addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void initTitle(ProgressListener actionContext) {
        titleView = new CommonItemTitle(getContext(), actionContext);
        addView(titleView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Safe to call again with another module, since both children rebind their existing views. The
     * module must not be null.
     */
    public void bindModule(HomeConfigResponseData.HomeModule module) {
        titleView.bind(module);
        contentView.bind(module);
    }
}

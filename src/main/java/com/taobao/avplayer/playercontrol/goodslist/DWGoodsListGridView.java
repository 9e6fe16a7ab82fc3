package com.taobao.avplayer.playercontrol.goodslist;

import android.content.Context;
import android.widget.GridView;

/** A grid of goods that shows all its rows at full height (a page of the goods list pager). */
public class DWGoodsListGridView extends GridView {
    public DWGoodsListGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

/*
 * Pads list items on the left and right so that the first and last items can rest at the screen's
 * centre. For each item it measures the view and computes the gap between a centred item and the
 * screen edge. It then writes margins into the item's layout params; outRect is left to the
 * superclass, which sets it to zero.
 */
package com.taobao.tixel.pibusiness.publish.imagecrop;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemCenterDecoration extends RecyclerView.ItemDecoration {
    /**
     * 每项左右预留边界大小
     */
    private int mPageMargin = 15;
    // item偏移值
    private int centerOffset;

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context mContext) {
        // Width is the full display width in pixels, so centring is exact only when the list spans
        // the whole screen.
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * dp转px
     */
    private int dpToPx(int dp) {
        // Adding 0.5 rounds to the nearest pixel for positive input: at density 3, 120 dp gives
        // 360.5, which becomes 360 px.
        return (int)(dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //主要用于第一个和最后一个item分别居于中间
        view.measure(0, 0);

        int defaultWidth = dpToPx(120);
        // measure(0, 0) passes unspecified specs; a measured width of 0 falls back to 120 dp.
        int measuredWidth = view.getMeasuredWidth() > 0 ? view.getMeasuredWidth() : defaultWidth;

        // For a 1080 px screen and a 360 px item, the offset is 540 - 180 = 360. An item wider
        // than the screen makes it negative.
        centerOffset = getScreenWidth(view.getContext()) / 2 - measuredWidth / 2;
        // The parent must already have an adapter, or this call throws.
        int itemCount = parent.getAdapter().getItemCount();

        // 获取item的位置
        int position = parent.getChildAdapterPosition(view);

        // 当前Item的左右偏移都为0
        int pageRightMargin = 0;
        int pageLeftMargin = 0;

        //当item的总数为1时，
        if (position == 0 && itemCount == 1) {

            pageRightMargin = pageLeftMargin = 0;

        } else { //当item的个数大于1时

            if (position == 0) {  //第一个item刚好处于中间
                // At density 3 the 15 dp margin is 45 px, so with an offset of 360 the first item
                // gets a left margin of 360 and a right margin of 45.
                if (centerOffset >= dpToPx(mPageMargin)) {
                    //当item边缘偏移大于margin时
                    pageLeftMargin = centerOffset;
                    pageRightMargin = dpToPx(mPageMargin);
                } else {
                    //当item边缘偏移小于margin时
                    pageLeftMargin = centerOffset;
                    // When the offset is below the margin, both sides take the offset, which can
                    // be negative.
                    pageRightMargin = pageLeftMargin;
                }
            } else if (position == itemCount - 1) { //最后一个item居中
                if (centerOffset >= dpToPx(mPageMargin)) {
                    pageRightMargin = centerOffset;
                    pageLeftMargin = dpToPx(mPageMargin);
                } else {
                    pageLeftMargin = centerOffset;
                    pageRightMargin = pageLeftMargin;
                }
            } else {  //中间部分
                // Margins add between neighbours, so middle items sit 30 dp apart.
                pageLeftMargin = dpToPx(mPageMargin);
                pageRightMargin = dpToPx(mPageMargin);
            }
        }

        // The cast holds for children attached to a RecyclerView, whose layout params are
        // RecyclerView.LayoutParams.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)view.getLayoutParams();
        // The top and bottom values are 10 raw pixels, not dp.
        lp.setMargins(pageLeftMargin, 10, pageRightMargin, 10);
        view.setLayoutParams(lp);
        super.getItemOffsets(outRect, view, parent, state);
    }

}

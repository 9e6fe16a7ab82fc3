/*
 * Builds a tab as a FrameLayout that stacks a RecyclerView, an empty-state view and a 60dp bottom
 * bar. showList and showEmpty swap between the list and the empty view. showLiveBean fills the
 * bottom bar, and callers reach the list through getRecyclerView. The static applyBackground
 * styles an item view from its position and type data.
 */
package com.taobao.tixel.magicwand.business.select.base.tab.live;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.business.select.base.tab.TabCallback;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.network.live.LiveBaseData;
import com.taobao.tixel.magicwand.common.network.live.LiveBean;
import com.taobao.tixel.util.drawable.DrawableUtils;

class LiveTabLayout extends FrameLayout
{
    private RecyclerView mRecyclerView;
    private LiveBottomView bottomView;
    private LiveEmptyView emptyView;

    /**
     * The caller owns the adapter and the TabCallback, and only the bottom bar receives the
     * callback. Children are added as list, empty view, then bottom bar, so the bar is drawn last
     * and on top.
     */
    public LiveTabLayout(Context context, RecyclerView.Adapter adapter, TabCallback tabCallback) {
        super(context);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(adapter);
        bottomView = new LiveBottomView(context, tabCallback);

        // -1 is MATCH_PARENT. The 60dp bottom margin keeps the list clear of the bottom bar, which
        // is exactly dp60 tall.
        LayoutParams lp = new LayoutParams(-1,-1);
        lp.leftMargin = ThemeConstants.dp12;
        lp.rightMargin = ThemeConstants.dp12;
        lp.bottomMargin = ThemeConstants.dp60;
        addView(mRecyclerView, lp);

        // Starts hidden, so the list shows until showEmpty is called. It has no side margins,
        // unlike the list's 12dp.
        emptyView = new LiveEmptyView(context);
        emptyView.setVisibility(GONE);
        lp = new LayoutParams(-1,-1);
        lp.bottomMargin = ThemeConstants.dp60;
        addView(emptyView, lp);

        lp = new LayoutParams(-1,ThemeConstants.dp60);
        lp.gravity = Gravity.BOTTOM;
        addView(bottomView,lp);
    }

    public void showList(){
        mRecyclerView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
    }

    public void showLiveBean(LiveBean bean){
        bottomView.bind(bean);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void showEmpty(){
        mRecyclerView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
    }

    /**
     * Chooses the background by comparing getSize() with the helper's top, middle and bottom
     * positions. Top items get color1A1A1A with dp8 in the first four radius values, middle items
     * a plain fill of that colour, and bottom items dp8 in the last four. Any other value, or a
     * null view or data, leaves the background untouched.
     */
    public static void applyBackground(View view, LiveBaseData liveBaseData){
        if(view == null || liveBaseData == null){
            return;
        }
        Drawable drawable = null;
        GradientDrawable gradientDrawable = null;
        int itemType = liveBaseData.getSize();
        if(itemType == LiveBaseData.helper.getPositionTop()){
            gradientDrawable = DrawableUtils.createSolidRadiusDrawable(ThemeConstants.color1A1A1A,new float[]{
            ThemeConstants.dp8,ThemeConstants.dp8,ThemeConstants.dp8,ThemeConstants.dp8,0,0,0,0});
        }else if (itemType == LiveBaseData.helper.getPositionMiddle()){
            view.setBackgroundColor(ThemeConstants.color1A1A1A);
            return;
        }else if(itemType  == LiveBaseData.helper.getPositionBottom()){
            // Bottom items of the special type use a separate fixed colour instead of color1A1A1A.
            if(liveBaseData.getType() == LiveBaseData.helper.getTypeSpecial()){
                gradientDrawable = DrawableUtils.createSolidRadiusDrawable(Color.parseColor("#1E1E1E"),new float[]{
                0,0,0,0,ThemeConstants.dp8,ThemeConstants.dp8,ThemeConstants.dp8,ThemeConstants.dp8});
            }else {
                gradientDrawable = DrawableUtils.createSolidRadiusDrawable(ThemeConstants.color1A1A1A,new float[]{
                0,0,0,0,ThemeConstants.dp8,ThemeConstants.dp8,ThemeConstants.dp8,ThemeConstants.dp8
                });
            }
        }else {
            return;
        }
        drawable = gradientDrawable;
        view.setBackground(drawable);

    }
}

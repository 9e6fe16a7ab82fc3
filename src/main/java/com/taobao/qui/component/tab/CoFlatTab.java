/*
 * A full-width tab strip whose items live in mDataList, each with a container layout, head image,
 * title, indicator view and its own click listener. One shared FlatTabClickListener handles
 * selection. setDefaultSelectedTab passes an item's container to it, which highlights that item
 * and resets all the others. The tab height starts at the normal dimension, and setTabType can
 * switch it to the small one.
 */
package com.taobao.qui.component.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.qui.QuiResources;
import com.taobao.qui.cell.CeHeadImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 平铺型tab,用于常用功能的切换
 */
public class CoFlatTab extends LinearLayout {
    Context mContext;
    //该Tab持有的数据Items
    List<FlatTabItem> mDataList = new ArrayList<FlatTabItem>();
    //Tab的点击事件
    private OnClickListener clickListener = new FlatTabClickListener(this);

    //默认为normal
    private int tabHeight;

    /**
     * Forces full width and content height, and centers the children. Existing layout params are
     * edited in place; new ones are made only when none exist.
     */
    private void initLayout() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else {
            lp.height = LayoutParams.WRAP_CONTENT;
            lp.width = LayoutParams.MATCH_PARENT;
        }
        setLayoutParams(lp);
        setGravity(Gravity.CENTER);
    }

    public CoFlatTab(Context context) {
        this(context, null);
    }

    public CoFlatTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoFlatTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initLayout();

        //获取normal型的高度，并且设置默认的tab高度为normal型
        tabHeight = (int)mContext.getResources().getDimension(QuiResources.dimen.qui_tab_height_normal);
    }

    /**
     * 选择默认的tab,主要用于一上来tab的初始化
     *
     * @param position
     */
    public void setDefaultSelectedTab(int position) {
        // position must be a valid index into mDataList, or get throws. The call behaves like a
        // click on that item, so the item's own listener also fires.
        clickListener.onClick(mDataList.get(position).container);
    }


    /**
     * 只设置tab的类型，目前提供small和normal两种类型。（默认为normal型）
     *
     * @param type (TabType)
     */
    public void setTabType(TabType type) {
        // Only SMALL changes the height. NORMAL leaves the stored value as it is, so it does not
        // undo an earlier SMALL.
        if (type == TabType.SMALL) {
            tabHeight = (int)mContext.getResources().getDimension(QuiResources.dimen.qui_tab_height_small);
        }
    }


    /**
     * 指代item对象，持有头图，标题以及装饰（指示开关）
     */
    class FlatTabItem {
        //container为item的容器布局
        RelativeLayout container;
        CeHeadImageView headImage;
        TextView titleView;
        //指代对应item的开关或者下划线等指示物
        View indicator;
        //该item的点击事件
        OnClickListener listener;
    }

    /**
     * TAB 的类型
     */
    public enum TabType {

        SMALL(1), NORMAL(2);
        private int mType;

        TabType(int type) {
            mType = type;
        }

    }
}

/*
 * A horizontal, level-by-level tab. It inflates qui_hierarchy_tab_layout and keeps the inner
 * parent_layout as container, where the item layouts from mDataList are placed. A shared
 * HierarchyTabClickListener cuts mDataList and container's children back to the clicked item, so
 * both are expected to stay in the same order.
 */
package com.taobao.qui.component.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.qui.QuiResources;

import java.util.ArrayList;
import java.util.List;

/**
 * 层级型tab,用于一级一级展示的tab,tab的特征为横向排列
 *
 */
public class CoHierarchyTab extends LinearLayout {
    //该container为tab主体
    LinearLayout container;
    private Context mContext;
    //该Tab持有的数据Items
    List<HierarchyTabItem> mDataList = new ArrayList<HierarchyTabItem>();
    //Tab的点击事件
    private OnClickListener clickListener = new HierarchyTabClickListener(this);


    public CoHierarchyTab(Context context) {
        this(context, null);
    }

    public CoHierarchyTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoHierarchyTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        //初始化view
        View container = inflate(context, QuiResources.layout.qui_hierarchy_tab_layout, null);
        // The local container is the inflated root, and that root is what gets added to this view.
        // The field keeps only the inner parent_layout, where items go.
        this.container = (LinearLayout) container.findViewById(QuiResources.id.parent_layout);
        addView(container);
    }

    /**
     * 指代item对象，持有标题以及装饰（指示箭头）
     * <p>
     * ---------------    ----------------
     * |   title     |   |    title    |
     * |    ->       |   |             |
     * --------------     ---------------
     */
    class HierarchyTabItem {
        //itemLayout为item的容器布局
        LinearLayout itemLayout;
        TextView titleView;
        ImageView arrow;
        //该item的点击事件
        OnClickListener listener;

    }

}

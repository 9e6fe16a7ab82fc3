package com.taobao.qui.dataInput.picker.wheelview;

import android.view.View;

/**
 * desc:绘制当前Item
 */
public interface ItemStateListener {
    /**
     * 功能描述：绘制当前位置item
     * @param item item控件
     * @param centered 是否居中
     * @param position 当前位置
     */
    void applyItemState(View item, boolean centered, int position);
}

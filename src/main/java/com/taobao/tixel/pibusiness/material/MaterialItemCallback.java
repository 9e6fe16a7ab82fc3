package com.taobao.tixel.pibusiness.material;

import com.taobao.tixel.pimarvel.model.base.BaseData;

/**
 * 用于 MaterialItemView 内部显示的各项 click / longClick 时的回调
 */
public interface MaterialItemCallback<T extends BaseData> {
    /**
     * Receives the data bound to the clicked item, not the view.
     */
    void onItemClick(T data);
    void onItemLongClick(T data);
}

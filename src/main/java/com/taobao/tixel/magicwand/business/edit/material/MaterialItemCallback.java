/*
 * Receives click and long-press events for a material item, with the item's data typed as T.
 */
package com.taobao.tixel.magicwand.business.edit.material;

import com.taobao.tixel.magicwand.business.edit.BaseData;

public interface MaterialItemCallback<T extends BaseData> {
    void onItemClick(T data);

    void onItemLongClick(T data);
}

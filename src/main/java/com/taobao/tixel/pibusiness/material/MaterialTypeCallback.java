/*
 * Receives a downloaded material item together with its material type, and supplies a category id.
 */
package com.taobao.tixel.pibusiness.material;

import com.taobao.tixel.pimarvel.model.base.BaseData;

/**
 * 素材下载成功后的回调
 */
public interface MaterialTypeCallback<T extends BaseData> {
    void onSelected(int type, T data);
    Integer getCategoryId3();
}

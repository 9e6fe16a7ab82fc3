/*
 * Receives material selection from a panel: changes in loading state, the material type wanted,
 * and the chosen data with its type.
 */
package com.taobao.tixel.magicwand.business.edit.material;

import com.taobao.tixel.magicwand.business.edit.BaseData;

public
interface MaterialSelectCallback<T extends BaseData> {
    void onLoadingChanged(boolean downloading);

    Integer getMaterialType();

    void onMaterialSelected(int dataType, T data);
}

/*
 * Binds the generic request listener to a single MaterialDetail. onFail is inherited unchanged
 * from the base material listener.
 */
package com.taobao.taopai.material.request.materialdetail;

import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.listener.IMaterialRequestListener;

/**
 * Result of a material detail request.
 */
public interface IMaterialDetailListener extends IMaterialRequestListener<MaterialDetail> {

    @Override
    void onSuccess(MaterialDetail materialDetail);
}

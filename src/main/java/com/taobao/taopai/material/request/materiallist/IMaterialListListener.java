/*
 * Binds the generic request listener to one page of materials. Both callbacks are only redeclared,
 * with the same signatures they inherit.
 */
package com.taobao.taopai.material.request.materiallist;

import com.taobao.taopai.material.bean.MaterialListBean;
import com.taobao.taopai.material.listener.IMaterialRequestListener;

/**
 * Result of a material list request.
 */
public interface IMaterialListListener extends IMaterialRequestListener<MaterialListBean> {

    @Override
    void onSuccess(MaterialListBean materialListBean);

    @Override
    void onFail(String errorCode, String errorMsg);
}

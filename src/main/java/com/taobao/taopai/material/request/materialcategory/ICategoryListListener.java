/*
 * Narrows the generic request listener to a list of material categories. The redeclared methods
 * only fix the type parameter and add no new contract.
 */
package com.taobao.taopai.material.request.materialcategory;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.listener.IMaterialRequestListener;

import java.util.List;

/**
 * Result of a material category request.
 */
public interface ICategoryListListener extends IMaterialRequestListener<List<MaterialCategoryBean>> {

    @Override
    void onSuccess(List<MaterialCategoryBean> list);

    @Override
    void onFail(String errorCode, String errorMsg);
}

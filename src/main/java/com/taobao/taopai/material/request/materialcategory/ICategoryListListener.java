package com.taobao.taopai.material.request.materialcategory;

import com.taobao.taopai.material.bean.MaterialCategoryBean;

import java.util.List;

/**
 * Result of a material category request.
 */
public interface ICategoryListListener {

    void onSuccess(List<MaterialCategoryBean> list);

    void onFail(String errorCode, String errorMsg);
}

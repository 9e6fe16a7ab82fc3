package com.taobao.taopai.material.request.materiallist;

import com.taobao.taopai.material.bean.MaterialListBean;

/**
 * Result of a material list request.
 */
public interface IMaterialListListener {

    void onSuccess(MaterialListBean materialListBean);

    void onFail(String errorCode, String errorMsg);
}

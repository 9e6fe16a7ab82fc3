package com.taobao.taopai.material.request.base;

/**
 * What every material request reports when it fails.
 */
public interface IBaseMaterialListener {

    void onFail(String errorCode, String errorMsg);
}

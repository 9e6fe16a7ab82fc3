package com.taobao.taopai.material.listener;

import com.taobao.taopai.material.request.base.IBaseMaterialListener;

/**
 * Result of a material request.
 */
public interface IMaterialRequestListener<T> extends IBaseMaterialListener {

    void onSuccess(T data);
}

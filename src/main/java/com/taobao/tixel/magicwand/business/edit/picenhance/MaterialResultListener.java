/*
 * Adapts the material-resource download listener to a Kotlin two-argument callback. A failure
 * reports false with an empty string, a success reports true with the resource's directory path,
 * and progress updates are ignored.
 */
package com.taobao.tixel.magicwand.business.edit.picenhance;

import com.taobao.taopai.material.bean.MaterialResource;
import com.taobao.taopai.material.request.materialres.IMaterialResListener;

import kotlin.jvm.functions.Function2;

public final class MaterialResultListener implements IMaterialResListener {

    final Function2<Boolean, String, ?> callback;

    @Override
    public void onFail(String fromName, String error) {
        Function2<Boolean, String, ?> mVar = MaterialResultListener.this.callback;
        mVar.invoke(Boolean.valueOf(false), "");
    }

    @Override
    public void onProgress(int progress) {
    }

    MaterialResultListener(Function2 mVar) {
        this.callback = (Function2<Boolean, String, ?>) mVar;
    }

    @Override
    public void onSuccess(MaterialResource materialResource) {
        Function2<Boolean, String, ?> mVar = MaterialResultListener.this.callback;
        // The path is null when success delivers no resource, so the callback can receive true
        // together with a null path.
        mVar.invoke(Boolean.valueOf(true), materialResource != null ? materialResource.getDirPath() : null);
    }

}

/*
 * Adapter that turns material-resource download events into one two-argument callback taking a
 * success flag and a directory path. Progress updates are dropped.
 */
package com.taobao.tixel.pibusiness.picenhance;

import com.taobao.taopai.material.bean.MaterialResource;
import com.taobao.taopai.material.request.materialres.IMaterialResListener;

import kotlin.Metadata;
import kotlin.jvm.functions.Function2;

@Metadata
public final class MaterialResultListener implements IMaterialResListener {
    final Function2 callback;

    MaterialResultListener(Function2 callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onFail(String code, String msg) {
        // Failure reports false and discards both the error code and the message.
        this.callback.invoke(Boolean.valueOf(false), "");
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onSuccess(MaterialResource materialResource) {
        Function2 callback = this.callback;
        Boolean valueOf = Boolean.valueOf(true);
        // A null resource still counts as success, but the path passed on is then null; for
        // example, onSuccess(null) invokes callback(true, null).
        String dirPath = materialResource != null ? materialResource.getDirPath() : null;
        callback.invoke(valueOf, dirPath);
    }
}

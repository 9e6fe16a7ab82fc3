/*
 * Captures a context, an object key and a callback so that a call to
 * OssManager.INSTANCE.requireOss with exactly these three arguments can be deferred and run later
 * as a Runnable.
 */
package com.taobao.tixel.magicwand.common.oss;

import android.content.Context;

import kotlin.jvm.functions.Function1;

final class OssInitTask implements Runnable {
    final Context context;

    final String objectKey;

    final Function1 callback;

    OssInitTask(Context context, String objectKey, Function1 callback) {
        this.context = context;
        this.objectKey = objectKey;
        this.callback = callback;
    }

    @Override
    public final void run() {
        OssManager.INSTANCE.requireOss(this.context, this.objectKey, this.callback);
    }
}

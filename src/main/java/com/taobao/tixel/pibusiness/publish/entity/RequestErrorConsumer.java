/*
 * Handles an error from an RxJava stream for a PermissionEntity host. It logs the message,
 * dismisses the dialog if one was given, clears the host's requesting flag, reports false to the
 * callback, and then passes the error to the host.
 */
package com.taobao.tixel.pibusiness.publish.entity;

import android.app.Dialog;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

final class RequestErrorConsumer<T> implements Consumer<Throwable> {
    RequestErrorConsumer(final PermissionEntity host, final Dialog dialog, final Function1 callback) {
        this.host = host;
        this.dialog = dialog;
        this.callback = callback;
    }

    final PermissionEntity host;
    final Dialog dialog;
    final Function1 callback;

    @Override
    public final void accept(Throwable e) {
        // A null throwable logs as "request error null" instead of throwing.
        host.logMessage("request error "+(e != null ? e.getMessage(): null));
        if (dialog != null) {
            dialog.dismiss();
        }
        this.host.setRequesting(false);
        this.callback.invoke(Boolean.valueOf(false));
        host.onError(e);
    }
}

/*
 * Handles a failed publish-permission request by logging the error message, dismissing the
 * optional dialog, clearing the entity's requesting flag, reporting false to the result callback,
 * and finally passing the throwable to the entity's onError.
 */
package com.taobao.tixel.magicwand.business.publish.entity;

import android.app.Dialog;

@kotlin.Metadata
final class PublishErrorConsumer<T> implements io.reactivex.functions.Consumer<Throwable> {
    final PublishPermEntity presenter;
    final Dialog dialog;
    final kotlin.jvm.functions.Function1 resultCallback;

    PublishErrorConsumer(PublishPermEntity entity, Dialog dialog, kotlin.jvm.functions.Function1 function1) {
        this.presenter = entity;
        this.dialog = dialog;
        this.resultCallback = function1;
    }

    @Override
    public final void accept(Throwable th) {
        // A null throwable logs "request error null".
        this.presenter.log("request error " + (th != null ? th.getMessage() : null));
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        this.presenter.setRequesting(false);
        this.resultCallback.invoke(false);
        this.presenter.onError(th);
    }
}

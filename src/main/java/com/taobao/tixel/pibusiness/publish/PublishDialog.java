/*
 * Dialog with a dimmed background whose presenter is a PublishPresenter built with the given
 * export callback.
 */
package com.taobao.tixel.pibusiness.publish;

import android.content.Context;

import com.taobao.tixel.pibusiness.edit.bottom.dialog.DialogConfig;
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog;

public class PublishDialog extends PresenterDialog {
    public PublishDialog(Context context, ExportCallback callback) {
        super(context);
        presenter = new PublishPresenter(context, callback);
        setConfig(new DialogConfig().setDimBehind(true));
    }

    /**
     * The cast only holds while presenter is still the PublishPresenter set in the constructor.
     */
    public void setCallback(ExportCallback callback) {
        ((PublishPresenter) presenter).setListener(callback);
    }
}

/*
 * Handles the publish dialog's three choices and wraps an optional outer callback. Publishing
 * checks the edited video's length first, records an entrance id, notifies the outer callback and
 * starts the export. Saving records a different entrance id and hands the callback to exportVideo.
 * Every path except a rejected publish dismisses the dialog.
 */
package com.taobao.tixel.pibusiness.publish;

import android.content.Context;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.export.VideoExportType;
import com.taobao.tixel.pibusiness.select.onekey.MediaLimitChecker;
import com.taobao.tixel.pifoundation.util.ToastUtils;
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;

@kotlin.Metadata
public final class ExportDialogListener implements ExportCallback {
    final Context context;
    final ExportCallback callback;
    final PublishDialog dialog;

    ExportDialogListener(Context context2, ExportCallback export2, PublishDialog publishDialog) {
        this.context = context2;
        this.callback = export2;
        this.dialog = publishDialog;
    }

    @Override
    public void onPublish() {
        Context context2 = context;
        // The player duration is in microseconds, and dividing by 1000 gives milliseconds for the
        // limit check, so 65000000 becomes 65000.
        if (MediaLimitChecker.isOverDuration(EditorModelHolder.factory.obtain(context).getMarvel().player.getDurationUs() / 1000)) {
            ToastUtils.toastShowById(context2, AppResources.StringRes2.video_invalid_for_duration_guang);
            // An over-long video stops here with a toast, so neither the outer callback nor the
            // export runs and the dialog stays open.
            return;
        }
        PublishExporter.INSTANCE.reportEntranceId(5);
        ExportCallback exportCallback = ExportDialogListener.this.callback;
        if (exportCallback != null) {
            // The outer callback is told before the export starts, and the dialog closes only
            // afterwards.
            exportCallback.onPublish();
        }
        PublishExporter.INSTANCE.export(ExportDialogListener.this.context, VideoExportType.EXPORT_TO_PUBLISH);
        dialog.dismiss();
    }

    @Override
    public void onSaveLocal() {
        PublishExporter.INSTANCE.reportEntranceId(0);
        // Here the outer callback goes to exportVideo instead of being called directly.
        PublishExporter.INSTANCE.exportVideo(ExportDialogListener.this.context, VideoExportType.EXPORT_TO_SAVE_LOCAL, callback, false);
        dialog.dismiss();
    }

    @Override
    public void onCancel() {
        // Cancel notifies the outer callback only when one was given, then closes the dialog.
        ExportCallback exportCallback = ExportDialogListener.this.callback;
        if (exportCallback != null) {
            exportCallback.onCancel();
        }
        dialog.dismiss();
    }
}

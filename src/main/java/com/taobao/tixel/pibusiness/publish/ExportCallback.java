/*
 * Callbacks for the three export choices: publish, save locally, or cancel.
 */
package com.taobao.tixel.pibusiness.publish;

public interface ExportCallback {
    void onPublish();

    void onSaveLocal();

    void onCancel();
}

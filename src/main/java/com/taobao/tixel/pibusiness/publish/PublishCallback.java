package com.taobao.tixel.pibusiness.publish;

/**
 * An export callback with one action run once the video was published or saved; cancelling runs
 * nothing.
 */
public interface PublishCallback extends ExportCallback {

    void onDone();

    @Override
    default void onPublish() {
        onDone();
    }

    @Override
    default void onSaveLocal() {
        onDone();
    }

    @Override
    default void onCancel() {
    }
}

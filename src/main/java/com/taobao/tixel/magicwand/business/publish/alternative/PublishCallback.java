package com.taobao.tixel.magicwand.business.publish.alternative;

/**
 * Choices offered by the publish bottom dialog, passed through to its presenter. The dialog's
 * buttons reach it as export actions: primary is common publishing, secondary Diantao, default
 * saving locally, skip going back to edit, and cancel the resolution choice.
 */
public interface PublishCallback extends ExportActionListener {
    void onPublishCommon();
    void onPublishDiantao();
    void onLocalSave();
    void onBaseEdit();
    void onResolutionSet();

    @Override
    default void onExportPrimary() {
        onPublishCommon();
    }

    @Override
    default void onExportSecondary() {
        onPublishDiantao();
    }

    @Override
    default void onExportDefault() {
        onLocalSave();
    }

    @Override
    default void onSkipExport() {
        onBaseEdit();
    }

    @Override
    default void onCancelExport() {
        onResolutionSet();
    }
}

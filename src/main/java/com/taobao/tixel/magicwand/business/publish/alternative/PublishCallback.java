package com.taobao.tixel.magicwand.business.publish.alternative;

/**
 * Choices offered by the publish bottom dialog, passed through to its presenter.
 */
public interface PublishCallback {
    void onPublishGuang();
    void onPublishGuess();
    void onLocalSave();
    void onBaseEdit();
}

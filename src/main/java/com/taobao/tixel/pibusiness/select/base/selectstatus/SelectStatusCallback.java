/*
 * Hooks the status bar calls for its edit and next buttons, whether next is enabled, and the media
 * type.
 */
package com.taobao.tixel.pibusiness.select.base.selectstatus;

public interface SelectStatusCallback {
    void onNextClick();

    boolean canProceed();

    void onEditClick();

    int getMediaType();
}

package com.taobao.tixel.pibusiness.shoothigh;

import com.taobao.tixel.pibusiness.shoothigh.common.ShootRecordCallback;

/**
 * The callback of the high-quality shooting page's record view: the common record controls.
 */
public interface ShootHighCallback extends ShootRecordCallback {
    /** The confirm button: the captures are done (merge them, or open the editor with them). */
    void onRecordStart2();

    default void onPageShown() {
    }
}

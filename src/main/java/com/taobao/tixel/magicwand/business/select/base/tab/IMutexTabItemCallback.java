/*
 * Position-free form of the mutex selection check and clear.
 */
package com.taobao.tixel.magicwand.business.select.base.tab;

public interface IMutexTabItemCallback {
    boolean hasMutexSelected();

    void unSelectMutexSelected();
}

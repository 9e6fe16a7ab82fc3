/*
 * Notified when a panel is shown or hidden.
 */
package com.taobao.tixel.pimarvel.listener;

public interface PanelVisibilityListener {

    void onPanelShown();

    void onPanelHidden();
}

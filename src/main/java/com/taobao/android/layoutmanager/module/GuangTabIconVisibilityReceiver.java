/*
 * Broadcast receiver for the action "UpdateGuangGuangTabIconVisibility" that stores the requested
 * icon visibility in NavigationTabHelper's static flag and applies it at once to the current tab
 * handler's container, if both exist.
 */
package com.taobao.android.layoutmanager.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * 逛逛图标展示的广播接收器
 */
public final class GuangTabIconVisibilityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("UpdateGuangGuangTabIconVisibility".equals(intent.getAction())) {
            // A missing "show" extra counts as true; hiding uses INVISIBLE, so the container keeps
            // its layout space.
            boolean show = intent.getBooleanExtra("show",true);
            NavigationTabHelper.tabIconVisible = show;

            NavigationTabHelper.TabHandler tab = NavigationTabHelper.getTabHandler();
            if (null != tab) {
                if (null != tab.container) {
                    tab.container.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }
    }
}

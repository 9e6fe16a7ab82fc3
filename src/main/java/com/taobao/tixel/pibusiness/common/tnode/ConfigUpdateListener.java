/*
 * Reloads the color maps of the QpTnodeThemeImpl given at construction whenever a config update
 * arrives for the group "qinpai". Updates for any other group are ignored.
 */
package com.taobao.tixel.pibusiness.common.tnode;

import android.text.TextUtils;

import com.taobao.orange.s;

import java.util.Map;

public final class ConfigUpdateListener implements s {
    ConfigUpdateListener(QpTnodeThemeImpl qpTnodeThemeImpl) {
        this.target = qpTnodeThemeImpl;
    }

    final QpTnodeThemeImpl target;

    @Override
    public void onConfigUpdate(final String groupName, final Map<String, String> vals) {
        if (TextUtils.equals(groupName, "qinpai")) {
            this.target.reloadColorMaps();
        }
    }
}

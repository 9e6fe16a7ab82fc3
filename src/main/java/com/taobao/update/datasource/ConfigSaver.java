/*
 * Once the mtop client reports ready, this saves configuration through the shared config store for
 * the bundle updater, passing the ttid and whether to notify.
 */
package com.taobao.update.datasource;

import android.text.TextUtils;

import com.taobao.update.datasource.mtop.MtopClient;
import com.taobao.update.datasource.updater.Updater;

class ConfigSaver implements MtopClient.MtopReadyListener{

    final DataSource manager;

    final boolean silent;
    ConfigSaver(DataSource manager, boolean silent) {
        this.manager = manager;
        this.silent = silent;
    }

    @Override
    public void onReady() {
        // An empty ttid falls back to a fixed default, and notification is the inverse of silent.
        DataSource.configStore.save((Updater) manager.updaters.get(UpdateConstants.TYPE_BUNDLE), TextUtils.isEmpty(manager.ttid)?"600000":manager.ttid, !silent);
    }
}

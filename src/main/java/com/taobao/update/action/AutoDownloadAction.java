/*
 * Module that, on start, asks the shared DataSource2 instance to begin an update, but only when
 * the config enables automatic checking.
 */
package com.taobao.update.action;

import com.taobao.update.UpdateConfig;
import com.taobao.update.core.BaseModule;
import com.taobao.update.datasource.DataSource2;

public class AutoDownloadAction extends BaseModule {

    private UpdateConfig config;

    public AutoDownloadAction(UpdateConfig config) {

        this.config = config;
    }

    @Override
    public void onStart() {
        if (config.autoCheck) {
            DataSource2.getInstance().startUpdate(true, true);
        }
    }
}

/*
 * Runnable that reads an index update carried in the a-orange-dp header of the given params,
 * records that header name globally, and passes its value to IndexUpdateHandler.
 */
package com.taobao.orange.sync;

import com.taobao.orange.GlobalConfig;
import com.taobao.orange.util.OLog;
import com.taobao.orange.util.SyncUtils;

import java.util.Map;

class DpUpdateTask implements Runnable {
    final UpdateSyncer syncer;
    final Map params;

    DpUpdateTask(UpdateSyncer syncer, Map params) {
        this.syncer = syncer;
        this.params = params;
    }

    @Override
    public void run() {
        try {
            SyncUtils.beforeSync();
            String requestBody = ParamsEncoder.getHeaderValue(params, "a-orange-dp");
            // The header name is set before updateIndex runs, so the global already names this
            // header during the update.
            GlobalConfig.indexUpdateHeader = "a-orange-dp";
            IndexUpdateHandler.updateIndex(requestBody, false);
        } catch (Throwable e) {
            OLog.e("NetworkInterceptor", "intercept", e, new Object[0]);
        }
    }
}

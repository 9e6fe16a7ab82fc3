/*
 * Runnable that sends the client's two stored index versions in a synchronous request and hands
 * the string reply to IndexUpdateHandler.
 */
package com.taobao.orange.sync;

import com.taobao.orange.GlobalConfig;

final class CheckUpdateTask implements Runnable {
    final String appIndexVersion;
    final String versionIndexVersion;

    CheckUpdateTask(String appIndexVersion, String versionIndexVersion) {
        this.appIndexVersion = appIndexVersion;
        this.versionIndexVersion = versionIndexVersion;
    }

    @Override
    public void run() {
        // An indexUpdateMode of 0 selects the /checkUpdate path, and any other value selects
        // /checkProbe; no namespace is given and HTTPS is not forced.
        IndexVersionRequest request = new IndexVersionRequest(this, null, false, GlobalConfig.indexUpdateMode == 0 ? "/checkUpdate" : "/checkProbe");
        String result = (String) request.syncRequest();
        IndexUpdateHandler.updateIndex(result, true);
    }
}

/*
 * Runnable that, when run, asks the ConfigCenter singleton to retry its failed requests.
 */
package com.taobao.orange.receiver;

import com.taobao.orange.ConfigCenter;

class RetryFailRequestsTask implements Runnable {
    final OrangeReceiver receiver;

    RetryFailRequestsTask(OrangeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        ConfigCenter.getInstance().retryFailRequests();
    }
}

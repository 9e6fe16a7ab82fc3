/*
 * Does nothing when run; ImageBridge passes it as the second permission-request callback.
 */
package com.taobao.qui;

final class EmptyTask implements Runnable {
    @Override
    public void run() {
    }
}

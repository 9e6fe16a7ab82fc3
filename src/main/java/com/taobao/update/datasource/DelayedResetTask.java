/*
 * Runnable that restores the manager's notify flag and clears its running flag when run.
 */
package com.taobao.update.datasource;

class DelayedResetTask implements Runnable {

    final DataSource manager;

    final boolean quiet;

    DelayedResetTask(DataSource manager, boolean quiet) {
        this.manager = manager;
        this.quiet = quiet;
    }

    @Override
    public void run() {
        // Notification is turned back on unless quiet was set.
        manager.setNotify(!quiet);
        manager.running = false;
    }
}

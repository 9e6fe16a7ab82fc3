/*
 * Builds an UpdateBuilder from the config with monitoring on and the default reporter lookup, then
 * creates the UpdateController, stores it on the manager, and starts it.
 */
package com.taobao.update;

class InitTask implements Runnable {

    final UpdateConfig config;
    final UpdateManager manager;

    InitTask(UpdateManager manager, UpdateConfig config) {
        this.manager = manager;
        this.config = config;
    }

    @Override
    public void run() {
        UpdateBuilder builder = new UpdateBuilder(config).enableMonitor().setMonitor(null);
        if (config.autoStart) {
            builder.enableAutoStart();
        }
        manager.service = new UpdateController(builder);
        manager.service.start(builder);
    }
}

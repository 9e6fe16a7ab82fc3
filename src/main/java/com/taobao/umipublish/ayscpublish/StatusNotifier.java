/*
 * Sends the publish task's current status, as JSON, to the current page as an onPrePublishChange
 * message; notifyStatusChanged posts it to the main thread.
 */
package com.taobao.umipublish.ayscpublish;

class StatusNotifier implements Runnable {
    final UmiPublishTask task;

    StatusNotifier(UmiPublishTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.messenger.sendMessage(0, task.messenger.getCurrentPage(),"onPrePublishChange", null,task.publishStatus.toJSONObject(), null);
    }
}

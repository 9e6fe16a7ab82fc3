/*
 * Runnable that passes its list of files to PublishHelper.saveHistory, so the save can be handed
 * to a task or thread.
 */
package com.taobao.tixel.pibusiness.publish;

import java.util.List;

@kotlin.Metadata
final class ListRunnable implements Runnable {
    final List files;

    ListRunnable(List list) {
        this.files = list;
    }

    @Override
    public final void run() {
        PublishHelper.saveHistory(this.files);
    }
}

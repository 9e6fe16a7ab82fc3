/*
 * Writes the recent-history list as JSON to the owner's file name under the recent storage
 * directory.
 */
package com.taobao.tixel.magicwand.business.edit.recent;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;
import com.taobao.tixel.util.file.FileUtils2;
import java.util.ArrayList;
import java.util.Collection;

final class SaveRecentTask implements Runnable {
    final RecentHistory owner;
    private final Collection<?> snapshot;

    @Override
    public final void run() {
        FileUtils2.saveToFile(StoragePaths.getRecentDir() + this.owner.getFileName(), JSON.toJSONString(this.snapshot));
    }

    SaveRecentTask(RecentHistory recentHistory) {
        this.owner = recentHistory;
        // The entries are copied into a new list when the task is built, so the file holds the
        // list as it was then, even if it changes before run executes.
        this.snapshot = new ArrayList<>(recentHistory.getList());
    }
}

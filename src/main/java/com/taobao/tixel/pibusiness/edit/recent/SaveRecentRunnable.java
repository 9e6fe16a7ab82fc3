/*
 * Writes a store's recent-material list as a JSON string to the file the store names, under the
 * recent-items directory.
 */
package com.taobao.tixel.pibusiness.edit.recent;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.pifoundation.util.file.FileUtil2;
import com.taobao.tixel.pimarvel.util.PathUtil;

import java.util.ArrayList;

import kotlin.Metadata;

@Metadata
final class SaveRecentRunnable
        implements Runnable {
    final RecentMaterialStore store;
    private final ArrayList<?> snapshot;

    SaveRecentRunnable(RecentMaterialStore store) {
        this.store = store;
        // Shallow copy taken at construction, so adds or removals on the store's list after this
        // point do not change what run writes, even if run executes much later.
        this.snapshot = new ArrayList<>(store.getList());
    }

    @Override
    public final void run() {
        FileUtil2.saveToFile(PathUtil.getRecentDir() + store.getFileName(), JSON.toJSONString(snapshot));
    }
}

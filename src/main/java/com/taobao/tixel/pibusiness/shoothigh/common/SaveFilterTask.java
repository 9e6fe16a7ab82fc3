/*
 * Stores the chosen filter as JSON in filter_new.json in the custom filter directory, or deletes
 * that file when there is no filter to keep.
 */
package com.taobao.tixel.pibusiness.shoothigh.common;

@kotlin.Metadata
final class SaveFilterTask implements java.lang.Runnable {
    final com.taobao.tixel.pibusiness.shoothigh.common.filter.ShootFilterBean filter;

    SaveFilterTask(com.taobao.tixel.pibusiness.shoothigh.common.filter.ShootFilterBean filterBean) {
        super();
        this.filter = filterBean;
    }

    @Override
    public final void run() {
        String path = com.taobao.tixel.pimarvel.util.PathUtil.getCustomFilterDir() + "filter_new.json";
        // A null filter or a tid of 0 means no filter, so the file is deleted instead of written.
        if (this.filter != null && this.filter.getTid() != 0) {
            com.taobao.tixel.pifoundation.util.file.FileUtil2.saveToFile(path, com.alibaba.fastjson.JSON.toJSONString(this.filter));
            return;
        }
        com.taobao.tixel.pifoundation.util.file.FileUtil2.delete(path);

    }
}

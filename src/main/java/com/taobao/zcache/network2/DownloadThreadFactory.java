/*
 * Names each download thread after the hash code of its runnable, so names can repeat.
 */
package com.taobao.zcache.network2;

import java.util.concurrent.ThreadFactory;

/**
 * 下载线程池线程工厂类，用来创建下载线程。
 */
final class DownloadThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "ZCache.Download_" + r.hashCode());
    }

}

/*
 * Creates threads named ZCache.Access_ plus the hash code of the runnable they run.
 */
package com.taobao.zcache;

import java.util.concurrent.ThreadFactory;

final class AccessThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "ZCache.Access_" + r.hashCode());
    }
}

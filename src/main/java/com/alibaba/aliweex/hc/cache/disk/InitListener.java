/*
 * Ignores the success flag passed to aw. AlivfsCache creates one only when the SDK class loads.
 */
package com.alibaba.aliweex.hc.cache.disk;

import com.taobao.alivfssdk.cache.s;

final class InitListener implements s.a {
    @Override
    public void aw(boolean success) {

    }
}

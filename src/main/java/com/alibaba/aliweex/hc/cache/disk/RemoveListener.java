/*
 * Passed with every putObject store call, and ignores the key and success flag it receives.
 */
package com.alibaba.aliweex.hc.cache.disk;

import com.taobao.alivfssdk.cache.s;

final class RemoveListener implements s.d {
    @Override
    public void s(String key, boolean success) {

    }
}

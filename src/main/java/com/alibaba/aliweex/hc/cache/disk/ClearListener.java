/*
 * Ignores the key and success flag reported for each removal that AlivfsCache.remove starts.
 */
package com.alibaba.aliweex.hc.cache.disk;

import androidx.annotation.NonNull;

import com.taobao.alivfssdk.cache.s;

class ClearListener implements s.b {
    final AlivfsCache owner;

    ClearListener(AlivfsCache owner) {
        this.owner = owner;
    }

    @Override
    public void t(@NonNull String key, boolean success) {
    }

}

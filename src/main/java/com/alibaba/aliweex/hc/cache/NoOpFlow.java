/*
 * Flow step that takes no input and returns null, so it only passes control onward; the held store
 * is unused.
 */
package com.alibaba.aliweex.hc.cache;

import com.alibaba.aliweex.plugin.WorkFlow;

class NoOpFlow implements WorkFlow.Action<Void, Void> {
    /**
     * 这是个啥都没干的流，啥都不返回
     */
    final PackageStore host;

    NoOpFlow(PackageStore host) {
        this.host = host;
    }


    @Override
    public Void call(Void aVoid) {
        return passVoid(aVoid);
    }

    public Void passVoid(Void aVoid) {
        return null;
    }
}

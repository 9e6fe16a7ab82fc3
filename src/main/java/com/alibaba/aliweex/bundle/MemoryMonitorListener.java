/*
 * Memory listener that keeps the renderer it was created for and adds no listener methods of its
 * own.
 */
package com.alibaba.aliweex.bundle;

import com.alibaba.aliweex.utils.MemoryMonitor;

class MemoryMonitorListener implements MemoryMonitor.MemoryListener {

    final BaseBundleRenderer owner;

    MemoryMonitorListener(BaseBundleRenderer render) {
        owner = render;
    }

}

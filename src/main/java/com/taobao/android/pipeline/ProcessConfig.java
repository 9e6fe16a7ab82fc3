/*
 * Immutable per-renderer setting that each stage reads to decide whether to log its processing
 * time.
 */
package com.taobao.android.pipeline;

public class ProcessConfig {

    private final boolean profiling;

    public ProcessConfig(boolean profiling) {
        this.profiling = profiling;
    }

    public boolean isProfiling() {
        return profiling;
    }
}

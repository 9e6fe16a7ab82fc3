package com.uc.sandboxExport;

import com.uc.sandboxExport.helper.SystemPropertyReader;

public final class Switches {
    /**
     * Whether renderer debug logging is enabled.
     */
    public static final boolean ENABLE_RENDERER_DEBUG_LOG = SystemPropertyReader
            .getBoolean("debug.uc.renderer_debug_log");
}

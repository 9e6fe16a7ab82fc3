// Stand-in for the MA scan engine's entry: names the engine class that the scan service loads.
package com.alipay.mobile.mascanengine;

import com.alipay.mobile.bqcscanservice.BQCScanEngine;

public class MaEngineService {
    public Class<? extends BQCScanEngine> getEngineClazz() {
        return MaScanEngine.class;
    }

    /** The engine: recognition is native, so this stand-in recognises nothing. */
    public static class MaScanEngine extends BQCScanEngine {
    }
}

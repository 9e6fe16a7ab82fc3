// Stand-in for the scan service's recognition engine base.
package com.alipay.mobile.bqcscanservice;

public abstract class BQCScanEngine {
    /** Receives what the engine recognises. */
    public interface EngineCallback {
    }
}

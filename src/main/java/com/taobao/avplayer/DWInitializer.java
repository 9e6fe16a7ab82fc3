package com.taobao.avplayer;

/** One-time setup of the video SDK, run by each DW player class as it loads. */
public class DWInitializer {
    private static boolean sInitialized;

    public static synchronized void init() {
        if (sInitialized) {
            return;
        }
        sInitialized = true;
        // The shared config the players read until a host supplies its own.
        if (DWAdapterRegistry.configAdapter == null) {
            DWAdapterRegistry.configAdapter = new StrategyConfig();
        }
    }
}

// Stand-in for the video SDK's A/B test adapter interface.
package com.taobao.avplayer.common;

/** The host's experiment buckets that choose the video SDK's player and network paths. */
public interface IDWABTestAdapter {
    String getBucket(String componentName, String moduleName);

    boolean useNewPlayManager();

    boolean useTBNet();

    boolean useTaoBaoPlayer();

    boolean videoDeviceMeaseureEnable();

    boolean useIjkPlayer();
}

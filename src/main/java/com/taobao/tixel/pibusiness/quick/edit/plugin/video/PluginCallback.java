/*
 * Callback from the plugin view to its owner for play requests and seek progress.
 */
package com.taobao.tixel.pibusiness.quick.edit.plugin.video;

public interface PluginCallback {
    void onPlayRequested();
    void onSeekProgress(float progress);
}

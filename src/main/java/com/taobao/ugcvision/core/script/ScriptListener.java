/*
 * Receives the active script, each time update and mode changes.
 */
package com.taobao.ugcvision.core.script;

public interface ScriptListener {
    void setScript(Script script);

    void onTimeChanged(long currentTime);

    void setMode(int mode);
}

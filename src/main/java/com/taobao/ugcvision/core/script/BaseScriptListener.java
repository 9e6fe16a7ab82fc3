/*
 * Default ScriptListener that only records the latest script, time and mode. It starts with an
 * empty Script, time -1 and mode 0.
 */
package com.taobao.ugcvision.core.script;

public class BaseScriptListener implements ScriptListener {
    protected Script currentScript = new Script();
    protected long currentTime = -1L;
    private int mMode;

    @Override
    public void setScript(Script script) {
        currentScript = script;
    }

    @Override
    public void onTimeChanged(long time) {
        currentTime = time;
    }

    @Override
    public void setMode(int mode) {
        mMode = mode;
    }
}

/*
 * Keeps curtain settings (ratio, gravity, background color) sent as {"action", "data"} maps and
 * exposes them through getters. A value is stored only when "data" has the expected type;
 * wrong-typed data and unknown actions leave the fields unchanged.
 */
package com.taobao.taopai.container.plugin.imp;

import com.taobao.taopai.container.plugin.IPlugin;

import java.util.Map;

public class CurtainPlugin implements IPlugin {

    /**
     * Both int settings stay -1 until bound; customRatio stays null until a "bind_ratio" request
     * carries an int[].
     */
    private  int customGravity = -1;
    private  int customColor = -1;
    private int[] customRatio;

    @Override
    public String getName() {
        return "plugin_curatain";
    }

    @Override
    public void excute(Object o, PluginCallback callback) {
        Map map = (Map) o;
        switch (((String) map.get("action"))) {
            case "bind_ratio":
                if (map.get("data") instanceof int[]) {
                    customRatio = (int[]) map.get("data");
                }
                break;
            case "bind_gravity":
                if (map.get("data") instanceof Integer) {
                    customGravity = (int) map.get("data");
                }
                break;
            case "bind_backgroundcolor":
                if (map.get("data") instanceof Integer) {
                    customColor = (int) map.get("data");
                }
                break;
        }
        // Invoked on every call, matched or not, and it hands back the same map that came in.
        callback.callback(o);
    }

    public int[] getCustomRatio() {
        return customRatio;
    }

    public int getCustomColor() {
        return customColor;
    }

    public int getCustomGravity() {
        return customGravity;
    }
}

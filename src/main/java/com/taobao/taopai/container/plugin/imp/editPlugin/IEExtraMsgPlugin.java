/*
 * Collects extra values for each page index in nested maps, with one map of key to value per
 * index.
 */
package com.taobao.taopai.container.plugin.imp.editPlugin;

import android.util.ArrayMap;

import com.taobao.taopai.container.plugin.IPlugin;

import java.util.Map;

/**
 * 插入到各个模块的消息，
 * 由各模块调用 插件，插入。
 */
public class IEExtraMsgPlugin implements IPlugin{

    /**
     * The outer key is the page index taken from "extra_msg_index"; a repeated key for the same
     * index overwrites the earlier value.
     */
    public Map<Integer,Map<String,Object>> mExtaMap = new ArrayMap<>();

    @Override
    public String getName() {
        return "plugin_image_extra_msg";
    }

    @Override
    public void excute(Object msg, PluginCallback pluginCallback) {
        Map<String,Object> params = (Map<String, Object>) msg;
        Integer index = (Integer) params.get("extra_msg_index");
        // The inner map is created on first use; for example, a "tags" value for index 2 first
        // creates map 2 and then stores the value in it.
        Map<String, Object> map = mExtaMap.get(index);
        if(map == null){
            map = new ArrayMap<>();
            mExtaMap.put(index,map);
        }
        map.put((String) params.get("extra_msg_key"),params.get("extra_msg_value"));
    }

    public Map<Integer, Map<String, Object>> getExtaMap() {
        return mExtaMap;
    }
}

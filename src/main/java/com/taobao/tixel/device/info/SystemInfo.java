/*
 * Holds the three alternating key/value string arrays filled by DeviceInfoCollector;
 * systemProperties is null when getprop fails.
 */
package com.taobao.tixel.device.info;

import com.alibaba.fastjson.annotation.JSONField;

public class SystemInfo
{
    @JSONField(name = "systemBuildProperties")
    public String[] systemBuildProperties;
    @JSONField(name = "systemProperties")
    public String[] systemProperties;
    @JSONField(name = "systemAvailableFeatures")
    public String[] systemAvailableFeatures;
}

/*
 * JSON record of one camera's id, lens facing, sensor orientation and shutter-sound flag, plus a
 * string-to-string parameter map, each written by fastjson under its JSONField name.
 */
package com.taobao.tixel.device.info;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

public class CameraInfo
{
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "lensFacing")
    public int lensFacing;
    @JSONField(name = "sensorOrientation")
    public int sensorOrientation;
    @JSONField(name = "canDisableShutterSound")
    public boolean canDisableShutterSound;

    @JSONField(name = "parameters")
    public Map<String, String> parameters;
}

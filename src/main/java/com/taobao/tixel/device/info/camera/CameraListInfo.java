/*
 * Wraps an array of camera device records under the JSON key cameraList.
 */
package com.taobao.tixel.device.info.camera;

import com.alibaba.fastjson.annotation.JSONField;

public class CameraListInfo
{
    @JSONField(name = "cameraList")
    public CameraDeviceInfo[] cameraList;
}

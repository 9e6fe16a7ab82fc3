/*
 * JSON record for one camera device: a string id, untyped characteristics and physical camera ids,
 * usable only from API 21.
 */
package com.taobao.tixel.device.info.camera;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.annotation.JSONField;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraDeviceInfo
{
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "characteristics")
    public Object[] characteristics;
    @JSONField(name = "physicalCameraIds")
    public String[] physicalCameraIds;
}

/*
 * Serializable description of a camera's stream configuration: output and input format codes, size
 * lists keyed by format code or by string, high-speed video sizes and frame-rate ranges, and the
 * valid output formats listed per input format. fastjson writes each field under its JSONField
 * name.
 */
package com.taobao.tixel.device.info.camera;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

public class CameraStreamConfig
{
    @JSONField(name = "outputFormats")
    public int[] outputFormats;
    @JSONField(name = "formatOutputSizes")
    public Map<Integer, int[][]> formatOutputSizes;
    @JSONField(name = "formatHighResolutionOutputSizes")
    public Map<Integer, int[][]> formatHighResolutionOutputSizes;
    @JSONField(name = "surfaceOutputSizes")
    public Map<String, int[][]> surfaceOutputSizes;

    @JSONField(name = "highSpeedVideoSizes")
    public int[][] highSpeedVideoSizes;
    @JSONField(name = "highSpeedVideoFpsRanges")
    public Object[][] highSpeedVideoFpsRanges;

    @JSONField(name = "inputFormats")
    public int[] inputFormats;
    @JSONField(name = "formatInputSizes")
    public Map<Integer, int[][]> formatInputSizes;
    @JSONField(name = "formatValidOutputFormatsForInput")
    public Map<Integer, int[]> formatValidOutputFormatsForInput;
}

package com.taobao.ugcvision.liteeffect.script.ae;

/**
 * A keyframe value of an AE scale property: the horizontal and vertical scale factors.
 */
public class ScaleXY {
    public float scaleX;
    public float scaleY;
}

/*
 * Mutable bubble center offset and scale, starting at (0, 0.1) and 0.6.
 */
package com.taobao.tixel.magicwand.business.speechtexteditor.player;

/**
 * 气泡的缩放和位移数据。
 */
public class BubblePose {
    public float posX = 0.0f;
    public float posY = 0.1F;
    public float scale = 0.6F;
}

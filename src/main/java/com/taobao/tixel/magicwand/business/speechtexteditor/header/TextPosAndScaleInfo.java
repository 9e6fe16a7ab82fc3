/*
 * Holds a caption's position and scale, with their default values.
 */
package com.taobao.tixel.magicwand.business.speechtexteditor.header;

public class TextPosAndScaleInfo {
    public float posX = 0;
    public float posY = 0.35f;
    public float scale = 0.6f;
}

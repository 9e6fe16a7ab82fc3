/*
 * WordStyleBean extended with position, rotation, font path, colorful config and a size level that
 * applyTextStyle turns into a scale.
 */
package com.taobao.tixel.pimarvel.model.word;

import com.taobao.tixel.magicwand.business.edit.word.extra.effect.WordStyleBean;

public class WordStyleConfig extends WordStyleBean {
    public float posX;
    public float posY;
    public float rotation;
    public String fontPath;
    public String colorfulConfig;
    public int mTextSize;
}

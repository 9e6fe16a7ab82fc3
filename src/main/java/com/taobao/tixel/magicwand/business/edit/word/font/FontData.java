/*
 * Font grid entry: the flag marks the built-in system font tile, while downloadable fonts carry
 * their material fields through BaseData.
 */
package com.taobao.tixel.magicwand.business.edit.word.font;

import com.taobao.tixel.magicwand.business.edit.BaseData;

public class FontData extends BaseData
{
    public boolean isSystemFont;

    public FontData(boolean isSystemFont) {
        this.isSystemFont = isSystemFont;
    }
}

/*
 * One picker row: a material plus flags for whether its file is cached and whether it is playing.
 */
package com.taobao.tixel.pibusiness.edit.music.effect;

import com.taobao.tixel.pimarvel.model.base.BaseData;

public class SoundEffectItem extends BaseData {
    public boolean isDownloaded;
    public boolean isPlaying;
}

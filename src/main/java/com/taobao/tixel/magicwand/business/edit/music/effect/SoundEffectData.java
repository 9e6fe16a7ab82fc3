/*
 * Adds download and playback flags to BaseData; SoundEffectItemView reads them to choose which
 * icons and buttons are visible.
 */
package com.taobao.tixel.magicwand.business.edit.music.effect;

import com.taobao.tixel.magicwand.business.edit.BaseData;

public class SoundEffectData extends BaseData {

    public boolean isDownloaded;
    public boolean isPlaying;

}

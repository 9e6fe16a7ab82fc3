package com.taobao.tixel.magicwand.business.edit.model.operation;

/**
 * An operation whose clips have a volume; volume is a percentage (100 = original).
 */
public interface VolumeControllable {
    boolean setClipVolume(String clipId, int volume);
}

/*
 * Two setters, one for a volume level and one for a PCM enable switch.
 */
package com.taobao.tixel.api.capture;

public interface RaceControl {
    public void setRaceVolume(int vol);
    public void setRacePCMEnable(boolean enable);
}

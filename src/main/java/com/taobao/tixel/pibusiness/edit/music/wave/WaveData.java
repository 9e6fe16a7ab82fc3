/*
 * Waveform samples parsed from JSON, plus the per-bar values MusicWaveView draws.
 */
package com.taobao.tixel.pibusiness.edit.music.wave;

import java.util.ArrayList;

public class WaveData {
  ArrayList<Integer> drawData;
  ArrayList<Integer> lineData;
  long step;
  long maxValue;
  int size;
}

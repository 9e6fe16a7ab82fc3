/*
 * Parses wave JSON into a WaveData for MusicWaveView and keeps a fallback list of bar values taken
 * from a built-in JSON string. setData chooses the JSON, load parses it and fills the default
 * lines, and getWaveData returns the result. Until load runs, getWaveData returns the empty
 * WaveData made by the constructor.
 */
package com.taobao.tixel.pibusiness.edit.music.wave;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaveDataSource {

  private WaveData waveData;
  private ArrayList<Integer> parsedLines;
  private ArrayList<Integer> defaultLines;
  /**
   * Built-in wave with step, data, size and max keys; it is used when no JSON is given and as the
   * source of the default lines.
   */
  public final String defaultJson =
          "{'step':50,'data':[50,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,70,50,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,50,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,50,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,50,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60,55,70,50,45,40,60],'size':200,'max':130}";
  public String json = defaultJson;


  /**
   * Builds a fresh WaveData on each call. lineData is set only when the data array is non-empty,
   * so it can stay null. If the string is not valid JSON, the JSONObject constructor throws before
   * waveData is replaced, so the previous WaveData stays.
   */
  private void parseWaveJson() {
    try {
      JSONObject jo = new JSONObject(json);
      waveData = new WaveData();
      waveData.step = jo.optLong("step");
      waveData.size = jo.optInt("size");
      // Missing keys read as 0, because optLong and optInt default to zero.
      waveData.maxValue = jo.optInt("max");

      JSONArray data = jo.optJSONArray("data");
      if (data != null && data.length() > 0) {
        parsedLines = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
          int v = data.optInt(i);
          parsedLines.add(v);
        }
        waveData.lineData = parsedLines;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Must run after setData for a new JSON string to take effect.
   */
  public void load() {
    parseWaveJson();
    getDefaultLines();
  }

  /**
   * Parses the built-in string once and caches the list; an empty result is parsed again on the
   * next call.
   */
  public ArrayList<Integer> getDefaultLines() {
    if (defaultLines != null && defaultLines.size() > 0) {
      return defaultLines;
    }
    ArrayList<Integer> defaultData = new ArrayList<>();
    try {
      JSONObject jo = new JSONObject(defaultJson);
      JSONArray data = jo.optJSONArray("data");
      if (data != null && data.length() > 0) {
        for (int i = 0; i < data.length(); i++) {
          defaultData.add(data.optInt(i));
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    defaultLines = defaultData;
    return defaultLines;
  }

  public WaveData getWaveData() {
    return waveData;
  }

  public WaveDataSource() {
    this.waveData = new WaveData();
    parsedLines = new ArrayList<>();
    defaultLines = new ArrayList<>();
  }

  public void setData(String waveJson) {
      // Null or empty input selects the built-in JSON; nothing is parsed until load.
      json = TextUtils.isEmpty(waveJson) ? defaultJson : waveJson;
  }
}

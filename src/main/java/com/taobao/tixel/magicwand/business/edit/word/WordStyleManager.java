/*
 * Keeps a process-wide cache of text style values keyed by tab and property id and applies each
 * value to a text item through the MarvelBox editor. The cache is saved as a JSON array to
 * last_word_style.json in the user config directory, and loadCachedStyles reads it back on a
 * StyleLoadTask, replacing the cache only when entries were found. applyStyleValue both caches and
 * applies one value, and reapplyStyles replays every cached value of one tab onto an item. Whole
 * presets come from files through applyTextPreset, and applyStyleBean and applyDefaultEffect set
 * many properties at once without touching the cache.
 */
package com.taobao.tixel.magicwand.business.edit.word;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.marvel.java.ResourceInspector;
import com.taobao.tixel.magicwand.business.edit.BaseData;
import com.taobao.tixel.magicwand.business.edit.EditorUtils;
import com.taobao.tixel.magicwand.business.edit.material.MaterialDependencyChecker;
import com.taobao.tixel.magicwand.business.edit.word.extra.effect.WordStyleBean;
import com.taobao.tixel.magicwand.business.edit.word.extra.style.WordStyleData;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.util.file.FileUtils2;
import com.taobao.tixel.util.thread.task.Task;
import com.taobao.tixel.util.thread.task.TaskCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordStyleManager {
  // Keys have the form "<tab>_<property>".
  private static Map<String, Object> styleCache = new HashMap<>();

  /**
   * A value whose toString is empty removes the key instead of storing it, so that property is no
   * longer saved or replayed.
   */
  private static void storeStyle(int type, int value, @NonNull Object data) {
    String str = type + "_" + value;
    if ((data == null) || (data.toString().equals(""))) {
      styleCache.remove(str);
    } else {
      styleCache.put(str, data);
    }
  }

  /**
   * Applies one property, selected by paramTabIndex, to item id. Integer flags treat 1 as on, and
   * a value of the wrong Java type is skipped silently.
   */
  public static void applyStyleValue(MarvelBox marvel, String id, int tabValue, int paramTabIndex, Object value)
  {
    if (value == null) {
      return;
    }
    // Caching happens before the type checks, so a value of the wrong type is still stored and
    // saved even though nothing is applied.
    storeStyle(tabValue, paramTabIndex, value);
    switch (paramTabIndex)
    {
      case 1:
        if (value instanceof Integer) {
          marvel.editor.setTextColor(id, ((Integer) value).intValue());
        }
        return;
      case 2:
        if (value instanceof Integer) {
          marvel.editor.setTextBold(id, ((Integer) value).intValue() == 1);
        }
        return;
      case 3:
        if (value instanceof Integer) {
          marvel.editor.setTextItalics(id, ((Integer) value).intValue() == 1);
        }
        return;
      case 4:
        if (value instanceof Integer) {
          marvel.editor.setTextUnderline(id, ((Integer) value).intValue() == 1);
        }
        return;
      case 5:
      {
        // A non-BaseData value falls back to the default font, and the font is set only when the
        // file exists.
        String fontPath;
        if (value instanceof BaseData) {
          fontPath = ((BaseData) value).mMaterialPath;
        } else {
          fontPath = EditorUtils.getDefaultFontPath();
        }
        if (FileUtils2.isFileExist(fontPath)) {
          marvel.editor.setTextFont(id, fontPath);
        }
        return;
      }
      case 6:
        if (value instanceof Integer) {
          // Replaces only the alpha of the current text color, with value taken as a percentage.
          // Example: 50 gives 50*255/100 = 127. tabValue is reused as scratch space here, after
          // storeStyle has already used it for the key.
          tabValue = withAlpha(marvel.editor.getTextColor(id), ((Integer) value).intValue());
          marvel.editor.setTextColor(id, tabValue);
        }
        return;
      case 7:
        if (value instanceof Integer) {
          // The cached integer is converted through EditorUtils.intToFloat before it reaches
          // setScale.
          float f = EditorUtils.intToFloat(((Integer) value).intValue());
          marvel.editor.setScale(id, f);
        }
        return;
      case 8:
        if (value instanceof Float) {
          marvel.editor.setPositionX(id, ((Float) value).floatValue());
        }
        return;
      case 9:
        if (value instanceof Float) {
          marvel.editor.setPositionY(id, ((Float) value).floatValue());
        }
        return;
      case 10:
        if (value instanceof Float) {
          marvel.editor.setRotate(id, ((Float) value).floatValue());
        }
        return;
      case 100:
        if (value instanceof Integer) {
          marvel.editor.setTextOutlineEnable(id, ((Integer) value).intValue() == 1);
        }
        return;
      case 101:
        if (value instanceof Integer) {
          marvel.editor.setTextOutlineColor(id, ((Integer) value).intValue());
        }
        return;
      case 102:
        if (value instanceof Float) {
          marvel.editor.setTextOutlineSize(id, ((Float) value).floatValue());
        }
        return;
      case 103:
        if (value instanceof Integer) {
          tabValue = withAlpha(marvel.editor.getTextOutlineColor(id), ((Integer) value).intValue());
          marvel.editor.setTextOutlineColor(id, tabValue);
        }
        return;
      case 200:
        if (value instanceof Integer) {
          marvel.editor.setTextShadowEnable(id, ((Integer) value).intValue() == 1);
        }
        return;
      case 201:
        if (value instanceof Integer) {
          marvel.editor.setTextShadowColor(id, ((Integer) value).intValue());
        }
        return;
      case 202:
        if (value instanceof Float) {
          marvel.editor.setTextShadowOffsetX(id, ((Float) value).floatValue());
        }
        return;
      case 203:
        if (value instanceof Float) {
          marvel.editor.setTextShadowOffsetY(id, ((Float) value).floatValue());
        }
        return;
      case 204:
        if (value instanceof Integer) {
          tabValue = withAlpha(marvel.editor.getTextShadowColor(id), ((Integer) value).intValue());
          marvel.editor.setTextShadowColor(id, tabValue);
        }
        return;
      case 800:
      {
        // The position is read before the preset and restored after it, so applying a preset does
        // not move the item. A non-BaseData value passes a null path, which only resets the style.
        float f1 = marvel.editor.getPositionX(id);
        float f2 = marvel.editor.getPositionY(id);
        applyTextPreset(marvel, id, value instanceof BaseData ? ((BaseData) value).mMaterialPath : null);
        marvel.editor.setPosition(id, f1, f2);
        return;
      }
      default:
        return;
    }
  }
  
  /**
   * Applies a whole WordStyleData directly, with no caching. Outline size and color, and shadow
   * color, are written only when their enable flag is 1.
   */
  public static void applyStyleBean(MarvelBox marvel, String id, WordStyleData data)
  {
    marvel.editor.setTextColor(id, (int) data.mTextColor);
    marvel.editor.setScale(id, EditorUtils.intToFloat(data.mTextSize));
    marvel.editor.setTextOutlineEnable(id, data.mOutlineEnable == 1);
    if (data.mOutlineEnable == 1)
    {
      marvel.editor.setTextOutlineSize(id, data.mOutlineSize);
      marvel.editor.setTextOutlineColor(id, (int) data.mOutlineColor);
    }
    marvel.editor.setTextShadowEnable(id, data.mShadowEnable == 1);
    if (data.mShadowEnable == 1) {
      marvel.editor.setTextShadowColor(id, (int) data.mShadowColor);
    }
    marvel.editor.setTextBold(id, data.mBold == 1);
    marvel.editor.setTextItalics(id, data.mItalics == 1);
  }
  
  /**
   * Loads the saved styles off the calling thread. The callback gets true when at least one entry
   * was read.
   */
  public static void loadCachedStyles(TaskCallback<Boolean> resultCallback) {
    Task.wrapTask(new StyleLoadTask())
        .setCallback(map -> onStylesLoaded(resultCallback, (Map) map))
        .build()
        .start();
  }
  
  /**
   * An empty result keeps the current cache. Otherwise the loaded map itself becomes the cache,
   * after the old one is cleared.
   */
  private static void onStylesLoaded(TaskCallback callback, Map styles) {
    if (styles.size() > 0) {
      styleCache.clear();
      styleCache = styles;
    }
    if (callback != null) {
      callback.onResult(styles.size() > 0);
    }
  }
  
  /**
   * With an empty cache nothing is written, so the file keeps its previous contents.
   */
  public static void saveStyles() {
    if (styleCache.size() <= 0) {
      return;
    }
    JSONArray array = new JSONArray();
    try {
      Iterator iterator = styleCache.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry entry = (Map.Entry) iterator.next();
        JSONObject obj = new JSONObject();
        obj.put("key", entry.getKey());
        // fastjson converts each value to its JSON form, so a BaseData entry is written as an
        // object and readSavedStyles can parse it back.
        obj.put("value", JSON.toJSON(entry.getValue()));
        array.put(obj);
      }
    } catch (JSONException err) {
      err.printStackTrace();
    }
    // The file write runs on a background task, while the array itself is built on the caller's
    // thread.
    Task.fromRunnable(() -> writeStylesFile(array)).start();
  }
  
  @WorkerThread
  static Map<String, Object> readSavedStyles() {
    HashMap map = new HashMap();
    try {
      String json = FileUtils2.readFromFile(StoragePaths.getUserConfigDir() + "last_word_style.json");
      JSONArray array = new JSONArray(json);
      if (array.length() > 0) {
        for (int i = 0; i < array.length(); i++) {
          JSONObject obj = array.getJSONObject(i);
          String key = obj.getString("key");
          // The property id after the underscore picks the Java type, matching the instanceof
          // checks in applyStyleValue. Example: key "3_102" gives 102, read back as a Float.
          int propId = Integer.parseInt(key.split("_")[1]);
          Object data;
          switch (propId) {
            case 8:
            case 9:
            case 10:
            case 202:
            case 203:
            case 102:
              data = Float.valueOf((float) obj.getDouble("value"));
              break;
            case 5:
            case 800:
              data = JSON.parseObject(obj.getString("value"), BaseData.class);
              break;
            default:
              data = obj.getInt("value");
          }
          map.put(key, data);
        }
      }
    } catch (JSONException err) {
      err.printStackTrace();
    }
    return map;
  }
  
  /**
   * Rewrites the material's "path" to the local file recorded for its remoteId when one exists. It
   * always returns Pass.
   */
  private static ResourceInspector.Ret resolveRemoteMaterial(Map data) {
    String remoteId = (String) data.get("remoteId");
    if (!TextUtils.isEmpty(remoteId)) {
      String localPath = MaterialDependencyChecker.getString(remoteId, "");
      if (!TextUtils.isEmpty(localPath)) {
        data.put("path", localPath);
      }
    }
    return ResourceInspector.Ret.Pass;
  }

  /**
   * Bubble styles are applied first in every case. An empty path only resets the style, and an
   * empty file returns with no reset. Malformed JSON throws before the reset, so the item's
   * current style is kept.
   */
  public static void applyTextPreset(MarvelBox marvel, String id, String presetPath) {
    marvel.editor.applyTextBubbleStyles(id);
    if (TextUtils.isEmpty(presetPath)) {
      resetTextStyle(marvel, id);
      return;
    }
    String json = FileUtils2.readFromFile(presetPath);
    if (TextUtils.isEmpty(json)) {
      return;
    }
    try {
      JSONObject preset = new JSONObject(json);
      String presetType = preset.optString("type");
      resetTextStyle(marvel, id);
      // Colorful-text and combo presets are handed whole to the editor. Combo materials are
      // resolved to local paths through resolveRemoteMaterial.
      if (TextUtils.equals("colorfulText", presetType)) {
        marvel.editor.setTextColorfulConfig(id, presetPath);
        return;
      }
      if (TextUtils.equals("textCombo", presetType)) {
        marvel.editor.setTextProperties(id, presetPath, data -> resolveRemoteMaterial(data));
        return;
      }
      // Any other preset type reads its style from the "info" object, and it explicitly switches
      // shadow and outline off when their flags are not 1.
      WordStyleBean style = JSON.parseObject(preset.getString("info"), WordStyleBean.class);
      marvel.editor.setTextColor(id, (int) style.mTextColor);
      marvel.editor.setTextBold(id, style.mBold == 1);
      marvel.editor.setTextItalics(id, style.mItalics == 1);
      marvel.editor.setTextUnderline(id, style.mUnderline == 1);
      if (style.mShadowEnable == 1) {
        marvel.editor.setTextShadowEnable(id, true);
        marvel.editor.setTextShadowColor(id, (int) style.mShadowColor);
        marvel.editor.setTextShadowOffsetX(id, style.mShadowOffsetX);
        marvel.editor.setTextShadowOffsetY(id, style.mShadowOffsetY);
      } else {
        marvel.editor.setTextShadowEnable(id, false);
      }
      if (style.mOutlineEnable == 1) {
        marvel.editor.setTextOutlineEnable(id, true);
        marvel.editor.setTextOutlineColor(id, (int) style.mOutlineColor);
        marvel.editor.setTextOutlineSize(id, style.mOutlineSize);
      } else {
        marvel.editor.setTextOutlineEnable(id, false);
      }
    } catch (JSONException err) {
      err.printStackTrace();
    }
  }

  /**
   * Replays each cached entry whose tab part equals value onto item id. Example: with keys "2_1"
   * and "3_1", a value of 2 applies only the color from "2_1". Each replay also stores the value
   * again.
   */
  public static void reapplyStyles(MarvelBox marvel, String id, int value) {
    Iterator iterator = styleCache.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry) iterator.next();
      String key = (String) entry.getKey();
      int idx = Integer.valueOf(key.split("_")[0]).intValue();
      int prop = Integer.valueOf(key.split("_")[1]).intValue();
      if (idx == value) {
        applyStyleValue(marvel, id, idx, prop, entry.getValue());
      }
    }
  }

  private static void writeStylesFile(JSONArray styles) {
    FileUtils2.saveToFile(StoragePaths.getUserConfigDir() + "last_word_style.json", styles.toString());
  }

  // value is an opacity percentage (0-100) applied to the RGB part of color.
  private static int withAlpha(long color, int value) {
    // Example: value 30 gives 30*255/100 = 76 as alpha. Only the low 24 bits of color supply red,
    // green and blue, and its own alpha is dropped.
    value = value * 255 / 100;
    return Color.argb(value, (int) (color >> 16 & 255L), (int) (color >> 8 & 255L), (int) (255L & color));
  }

  /**
   * Returns the cached BaseData for property 800 of tab id, or null when none is cached.
   */
  public static BaseData getPositionData(int id) {
    String key = id + "_800";
    if (styleCache.containsKey(key)) {
      return (BaseData) styleCache.get(key);
    }
    return null;
  }

  /**
   * Returns the cached BaseData for property 5 of tab id, or null when none is cached.
   */
  public static BaseData getMaterialData(int id) {
    String key = id + "_5";
    if (styleCache.containsKey(key)) {
      return (BaseData) styleCache.get(key);
    }
    return null;
  }

  /**
   * Sets color to -1, which is opaque white, turns the flags off and clears the colorful config.
   * Outline size, shadow color and offsets, scale and position are left unchanged.
   */
  private static void resetTextStyle(MarvelBox marvel, String id) {
    marvel.editor.setTextColor(id, -1);
    marvel.editor.setTextItalics(id, false);
    marvel.editor.setTextUnderline(id, false);
    marvel.editor.setTextOutlineEnable(id, false);
    marvel.editor.setTextShadowEnable(id, false);
    marvel.editor.setTextBold(id, false);
    marvel.editor.setTextColorfulConfig(id, "");
  }
  
  public static void applyDefaultEffect(MarvelBox marvel, String id) {
    marvel.editor.setTextOutlineEnable(id, true);
    marvel.editor.setTextOutlineColor(id, android.graphics.Color.BLACK);
    marvel.editor.setTextOutlineSize(id, 5f);
    marvel.editor.setTextItalics(id, true);
    marvel.editor.setTextShadowEnable(id, true);
    marvel.editor.setTextShadowColor(id, android.graphics.Color.BLACK);
    marvel.editor.setTextShadowOffsetX(id, 14f);
    marvel.editor.setTextShadowOffsetY(id, 14f);
    // The last shadow color call wins, leaving black at 30% opacity, which is alpha 76.
    marvel.editor.setTextShadowColor(id, withAlpha(android.graphics.Color.BLACK, 30));
  }
}

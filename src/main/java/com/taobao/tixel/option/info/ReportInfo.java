/*
 * Static helpers that fill a caller's report map: a scenario taken from an Intent's URI or from a
 * parameter map, device and OS fields, and a hash of a device id string. Nothing is kept between
 * calls.
 */
package com.taobao.tixel.option.info;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.taobao.tixel.android.os.SystemProperties;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ReportInfo
{
  public static void putScenarioFromIntent(Map<String, Object> map, @Nullable Intent intent)
  {
    String scenario;
    if ((intent != null) && (intent.getData() != null))
    {
      Uri uri = intent.getData();
      // The tixel-scenario parameter wins; biz_scene is read only when it is absent.
      scenario = uri.getQueryParameter("tixel-scenario");
      if (scenario == null) {
        scenario = uri.getQueryParameter("biz_scene");
      }
    }
    else
    {
      scenario = null;
    }
    // The key is written even when null, replacing any earlier scenario value.
    map.put("scenario", scenario);
  }
  
  public static void putDeviceInfo(Map<String, Object> info)
  {
    // Platform comes from a system property; the other fields are build constants, and version is
    // the SDK level as an Integer.
    String boardType = SystemProperties.get("ro.board.platform");
    info.put("board", Build.BOARD);
    info.put("brand", Build.BRAND);
    info.put("model", Build.MODEL);
    info.put("hardware", Build.HARDWARE);
    info.put("platform", boardType);
    info.put("version", Integer.valueOf(Build.VERSION.SDK_INT));
  }
  
  public static void putScenarioFromParams(Map<String, Object> map, Map<String, ?> params)
  {
    Object scenario = params.get("biz_scene");
    // A missing or non-String value leaves the map unchanged, unlike putScenarioFromIntent, which
    // always writes the key.
    if ((scenario instanceof String)) {
      map.put("scenario", scenario);
    }
  }
  
  public static void putDidHash(Map<String, Object> map, String did)
  {
    map.put("did_hash", Long.valueOf(hashDid(did)));
  }
  
  // Polynomial hash over the ASCII bytes, masked to a non-negative value.
  public static long hashDid(String did)
  {
    long hash = 0L;
    // A null or empty id gives 0.
    if (TextUtils.isEmpty(did)) {
      return 0L;
    }
    // Characters outside ASCII are encoded as '?' bytes, so ids differing only in such characters
    // hash alike.
    byte[] bytes = did.getBytes(StandardCharsets.US_ASCII);
    for (byte b : bytes) {
      // For "ab": 0*31+97 = 97, then 97*31+98 = 3105. Long ids wrap on overflow before the mask.
      hash = hash * 31L + (b & 0xFF);
    }
    return hash & 0x7FFFFFFFFFFFFFFFL;
  }
}

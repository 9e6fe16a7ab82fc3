/*
 * Shows a one-time "new feature" dialog for the current app version. checkNewFeature schedules
 * checkNewFeatureInner one second later, which stops if a stored flag says a dialog was already
 * shown and otherwise requests feature config from the server. The response data, or null on any
 * error, comes back through a callback; a matching version plus detail text or luxury items sets
 * the flag and opens one of two dialogs.
 */
package com.taobao.tixel.magicwand.business.updata

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.taobao.tixel.magicwand.business.updata.request.GetNewFeatureRequestParam
import com.taobao.tixel.magicwand.business.updata.request.GetNewFeatureResponseData
import com.taobao.tixel.magicwand.common.env.EnvConfig
import com.taobao.tixel.magicwand.common.network.request.RequestBuilder
import com.taobao.tixel.util.preference.PreferenceWriter
import com.taobao.tixel.util.sp.PreferencesUtils
import com.taobao.tixel.util.thread.ThreadManager
import android.text.TextUtils

object NewFeatureDataModel {

  private const val KEY_SHOWN_COUNT = "new_feature_dialog_shown_count_3.13.2"

  private const val KEY_MAX_COUNT = "new_feature_dialog_max_count_3.13.2"

  private const val KEY_SHOW_SHOWN = "new_feature_dialog_has_shown_3.13.2"

  const val TAG = "NewFeatureDataModel"

  @SuppressLint("CheckResult")
  private fun request(callback: (GetNewFeatureResponseData?) -> Unit) {
    // Success passes the response's data and failure passes null, so callers cannot tell an error
    // from an empty reply.
    RequestBuilder(GetNewFeatureRequestParam(),
        GetNewFeatureResponseData.GetNewFeatureResponse::class.java)
        .setTarget("mtop.alibaba.tspeditor.app.config.get", "1.0")
        .withoutECode()
        .withoutSession().toSingle().map { it.data }
        .subscribe(io.reactivex.functions.Consumer {
          Log.d(TAG, it.toString())
          callback(it)
        }, io.reactivex.functions.Consumer {
          Log.d(TAG, it.message.toString())
          callback(null)
        })
  }

  @JvmStatic
  fun checkNewFeature(context: Context) {
    // The first argument goes to ThreadManager unchanged; the delay is 1000 ms.
    ThreadManager.postDelayed(1, {
      checkNewFeatureInner(context)
    }, 1000)
  }

  private fun checkNewFeatureInner(context: Context) {
    // Defaults to false, so a fresh install goes on to the request.
    val hasShown = PreferencesUtils.getBoolean(context, KEY_SHOW_SHOWN, false)
    if (hasShown) {
      Log.e(TAG, " checkNewFeatureInner : has shown!!!")
      return
    }
    request { data ->
      if (data != null) {
        val appVersion = EnvConfig.EnvProperties().version
        // Any difference from the running build's version returns without showing anything or
        // setting the flag, so a later launch can try again.
        if (appVersion != data.appVersion) {
          return@request
        }
        // A null list counts as having no luxury items.
        val hasLuxury = (data.luxuryInfoList?.isNotEmpty() == true)
        if (!TextUtils.isEmpty(data.detail)
            || hasLuxury) {
          // The flag is written before the dialog opens, so later checks skip even if this dialog
          // is dismissed at once.
          PreferenceWriter.putBoolean(context, KEY_SHOW_SHOWN, true)
          if (hasLuxury) {
            data.addTitleManual()
            LuxuryFeaturesDialog(context, data).show()
          } else {
            SimpleFeaturesDialog(context, data).show()
          }
        }
      }
    }
  }

  private fun checkShowCount(context: Context): Boolean {
    val shownCount = PreferencesUtils.getInt(context, KEY_SHOWN_COUNT, 0)
    val max = PreferencesUtils.getInt(context, KEY_MAX_COUNT, 1)
    Log.d(TAG, " checkShowCount : shownCount: $shownCount, max = $max")
    // The comparison is strict, so with the default max of 1 the counts 0 and 1 pass; true is
    // returned twice before false.
    if (shownCount > max) {
      Log.e(TAG,
          " checkNewFeatureInner : reach max show count  !!! shownCount: $shownCount, max = $max")
      return false
    }
    // 记录展示次数
    PreferencesUtils.putInt(context, KEY_SHOWN_COUNT, shownCount + 1)
    return true
  }
}

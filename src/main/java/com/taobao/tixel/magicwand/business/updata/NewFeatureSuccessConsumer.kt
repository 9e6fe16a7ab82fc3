/*
 * Logs the mapped response and passes it to the callback unchanged; it is the success half of the
 * subscription in UpdateHelper.requestNewFeature.
 */
package com.taobao.tixel.magicwand.business.updata

import android.util.Log

import com.taobao.tixel.magicwand.business.updata.request.GetNewFeatureResponseData

import io.reactivex.functions.Consumer

internal class NewFeatureSuccessConsumer(private val callback: (GetNewFeatureResponseData?) -> Unit) :
  Consumer<GetNewFeatureResponseData> {
  override fun accept(newFeatureData: GetNewFeatureResponseData) {
    Log.d("NewFeatureDataModel", newFeatureData.toString())
    callback.invoke(newFeatureData)
  }

}

/*
 * Picks which registered binder draws each LuxuryInfo item; the number it returns indexes the
 * order of binders given to to().
 */
package com.taobao.tixel.magicwand.business.updata

import com.taobao.tixel.magicwand.business.updata.request.GetNewFeatureResponseData

import me.drakeet.multitype.Linker

internal object LuxuryItemTypeSelector : Linker<GetNewFeatureResponseData.LuxuryInfo> {
  // type 为 1 时使用图片样式，否则使用视频样式
  override fun index(index: Int, info: GetNewFeatureResponseData.LuxuryInfo): Int {
    return if (info.type == 1) 0 else 1
  }


}

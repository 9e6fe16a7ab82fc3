/*
 * Builds the pager page for LuxuryInfo items whose type is not 1 by inflating
 * new_feature_tips_luxury_video_item_layout into a NewFeatureLuxuryVideoItemHolder.
 * LuxuryFeaturesDialog registers this binder second, so selector index 1 chooses it.
 */
package com.taobao.tixel.magicwand.business.updata

import android.view.LayoutInflater
import android.view.ViewGroup

import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.view.BaseItemBinder
import com.taobao.tixel.magicwand.business.updata.request.GetNewFeatureResponseData

class NewFeatureLuxuryVideoItemBinder : BaseItemBinder<GetNewFeatureResponseData.LuxuryInfo, NewFeatureLuxuryVideoItemHolder>() {
  override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): NewFeatureLuxuryVideoItemHolder {
    val view = inflateView(inflater, parent, R.layout.new_feature_tips_luxury_video_item_layout)
    return NewFeatureLuxuryVideoItemHolder(view)
  }

}

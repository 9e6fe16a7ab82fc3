/*
 * Builds the pager page for LuxuryInfo items whose type is 1 by inflating
 * new_feature_tips_luxury_img_item_layout into a NewFeatureLuxuryImgItemHolder.
 * LuxuryFeaturesDialog registers this binder first, so selector index 0 chooses it.
 */
package com.taobao.tixel.magicwand.business.updata

import android.view.LayoutInflater
import android.view.ViewGroup

import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.view.BaseItemBinder
import com.taobao.tixel.magicwand.business.updata.request.GetNewFeatureResponseData

class NewFeatureLuxuryImgItemBinder : BaseItemBinder<GetNewFeatureResponseData.LuxuryInfo, NewFeatureLuxuryImgItemHolder>() {
  override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): NewFeatureLuxuryImgItemHolder {
    val view = inflateView(inflater, parent, R.layout.new_feature_tips_luxury_img_item_layout)
    return NewFeatureLuxuryImgItemHolder(view)
  }
}

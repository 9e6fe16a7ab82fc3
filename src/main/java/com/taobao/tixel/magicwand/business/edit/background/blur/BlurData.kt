/*
 * Holds one blur choice: a display name, an optional icon resource id and the engine blur type it
 * applies.
 */
package com.taobao.tixel.magicwand.business.edit.background.blur

import com.alibaba.marvel.java.BackgroundBlurType
import com.taobao.tixel.magicwand.business.edit.BaseData

class BlurData(var name: String?, var icResId: Int?, var blurType: BackgroundBlurType) :
    BaseData()

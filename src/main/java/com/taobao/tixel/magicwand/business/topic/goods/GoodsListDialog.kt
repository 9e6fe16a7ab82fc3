/*
 * Sets up a bottom dialog with a dark background that cancels on a tap outside, then passes the
 * item list to a GoodsListPresenter.
 */
package com.taobao.tixel.magicwand.business.topic.goods

import android.content.Context
import com.taobao.tixel.magicwand.common.constdef.UIConst
import com.taobao.tixel.magicwand.common.dialog.BaseBottomDialog
import com.taobao.tixel.magicwand.common.dialog.BottomDialogConfig
import com.taobao.tixel.util.ui.DrawableBgUtil

class GoodsListDialog(context: Context, itemList : List<ItemData>) : BaseBottomDialog(context) {

    init {
        setCanceledOnTouchOutside(true)
        // Identical colors give a solid fill; the first four radius values are dp16, the last four
        // zero.
        setConfig(BottomDialogConfig().setBackground(DrawableBgUtil.getFullRectBg(
                intArrayOf(UIConst.color_171717, UIConst.color_171717),
                floatArrayOf(UIConst.dp16, UIConst.dp16, UIConst.dp16, UIConst.dp16, 0f, 0f, 0f, 0f)
        )))
        mPresenter = GoodsListPresenter(context, itemList)
    }

}

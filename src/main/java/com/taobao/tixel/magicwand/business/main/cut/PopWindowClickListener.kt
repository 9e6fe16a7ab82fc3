/*
 * Opens the category popup below the header's more button when the clicked view has category data,
 * then dims everything behind the popup. The popup is shown first and filled with the list before
 * its window flags change. Its root view carries WindowManager.LayoutParams only once the popup
 * window exists, so reading them before showAsDropDown would not work.
 */
package com.taobao.tixel.magicwand.business.main.cut

import android.content.Context
import android.view.View
import android.view.WindowManager
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants

class PopWindowClickListener(
    private val headerView: MainTemplateCutHeaderView,
    private val dataList: List<MaterialCategoryBean>?
) : View.OnClickListener {
    override fun onClick(v: View) {
        // A null or empty category list makes the click do nothing.
        if (!dataList.isNullOrEmpty()) {
            headerView.mPopWindows.showAsDropDown(
                headerView.moreButton,
                0,
                -ThemeConstants.dimen54Dp
            )
            headerView.mPopWindows.setDataList(dataList)
            val windowManager = headerView.context.getSystemService(Context.WINDOW_SERVICE)
            windowManager?.let {
                val wm = it as WindowManager
                val layoutParams =
                    headerView.mPopWindows.contentView?.rootView?.layoutParams as WindowManager.LayoutParams
                // Dim the content behind the popup
                layoutParams.flags =
                    layoutParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
                layoutParams.dimAmount = .6f
                wm.updateViewLayout(
                    headerView.mPopWindows.contentView.rootView,
                    layoutParams
                )
            }
        }
    }
}

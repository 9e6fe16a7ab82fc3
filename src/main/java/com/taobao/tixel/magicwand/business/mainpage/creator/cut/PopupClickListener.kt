/*
 * Opens the header's category popup over the more button, fills it with the captured categories,
 * and then dims the window behind it. A click with an empty category list does nothing.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.cut

import android.content.Context
import android.view.View
import android.view.WindowManager
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants

internal class PopupClickListener(val header:MainTemplateCutHeaderView,val categories :List<MaterialCategoryBean>): View.OnClickListener{
    override fun onClick(view: View?) {
        if (categories.isNotEmpty()) {
            // A y-offset of minus dimen54Dp, the more button's own height, moves the popup up from
            // the button's bottom edge to its top edge, so it covers the button.
            header.popupWindow.showAsDropDown(header.moreButton, 0, -ThemeConstants.dimen54Dp)
            // This runs on every click, so each opening builds a new grid adapter over the
            // captured list.
            header.popupWindow.setDataList(categories)
            val wmlp = header.context.getSystemService(Context.WINDOW_SERVICE)
            if (wmlp != null) {
                // The popup's root view only has window layout params once the popup is shown, so
                // this step has to come after showAsDropDown.
                val windowManager = wmlp as WindowManager
                // Dim the content behind the popup window
                val layoutParams = header.popupWindow.contentView?.rootView?.layoutParams as WindowManager.LayoutParams
                if (layoutParams != null) {
                    layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
                    // With FLAG_DIM_BEHIND, 0.6 darkens everything behind the popup by 60 percent.
                    layoutParams.dimAmount = 0.6f
                    // Changing the params object alone has no effect on a window that is already
                    // shown; updateViewLayout applies the change to it.
                    windowManager.updateViewLayout(header.popupWindow.contentView.rootView, layoutParams)
                }
            }
        }
    }
}

/*
 * On click, this prepares a template-creation session carrying the dialog's goods JSON and
 * operation, and records dismiss source 3. It then opens the main page on the creator template tab
 * and dismisses the dialog. When the operation is favorites, it also finishes the hosting
 * activity.
 */
package com.taobao.tixel.magicwand.business.main.home

import android.app.Activity
import android.view.View

import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pifoundation.arch.QPSession

internal class AddVideoDialogPublicClickListener(private val owner: AddVideoDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        QPSession.beginIfNeeded()
        ProjectParams.setTemplate(3)
        QPSession.putExtra("taopai_select_goods", AddVideoDialog.getGoodsJson(owner))
        QPSession.putExtra("goods_flag", "true")
        ProjectParams.setEnterOp(AddVideoDialog.getOperation(owner))
        // Set before dismiss() so the tracking event reports this choice.
        AddVideoDialog.setDismissSource(owner, 3)
        Navigator.openMainPageWithSubTab(AddVideoDialog.getContext(owner), "creator",
        "creator_template")
        owner.dismiss()
        if (AddVideoDialog.getOperation(owner) == "favorites") {
            val activity = AddVideoDialog.getContext(owner) as Activity?
            activity?.finish()
        }

    }

}

/*
 * Turns an integer result from a publish-permission check into the next step of the publish flow,
 * and answers the caller through a Boolean callback. The class is itself an (Int) -> Unit, so it
 * can be handed directly to whatever runs the check. When invoked, it closes the dialog it was
 * given, clears the checking flag in PublishPrefs and reports the code. Codes 0 and 1 pass
 * straight through as true, and 3 shows an error toast. Codes 2, 4, 5 and 6 each open a
 * PublishPermissionDialog whose buttons decide whether and how the callback fires, and each
 * exposure and click is sent to ExportTracker.
 */
package com.taobao.tixel.magicwand.business.publish.guangguang

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.publish.PublishPermissionDialog
import com.taobao.tixel.magicwand.common.dialog.state.DialogStateHelper
import com.taobao.tixel.magicwand.common.navigation.UrlNavigator
import com.taobao.tixel.magicwand.common.account.AccountProvider
import com.taobao.tixel.magicwand.common.tracking.ExportTracker
import com.taobao.tixel.util.ToastUtils

/**
 * Holds the dialog to close on result, the context used for new dialogs, toasts and navigation,
 * and the callback that receives true when publishing may proceed.
 */
internal class GuessPermCallback(
    private val dialog: Dialog,
    private val context: Context,
    private val callback: (Boolean) -> Unit
) : (Int) -> Unit {

    /**
     * The first three steps run for every code, including codes that no branch matches. For those
     * codes, and for code 3, the callback is not invoked.
     */
    override fun invoke(code: Int) {
        dialog.dismiss()
        PublishPrefs.setChecking(false)
        PublishEvents.reportPermissionResult(PublishPrefs.instance, code)
        when (code) {
            0, 1 -> {
                callback(true)
            }
            2 -> {// main account without publish authority
                // This local dialog shadows the constructor's dialog, so the dismiss calls inside
                // the click handlers close the permission dialog, not the one already dismissed
                // above.
                val dialog = PublishPermissionDialog(context)
                dialog.bindMainAccountNoAuthority(AccountProvider.currentAccount())
                // Continuing despite the missing authority still reports true to the caller.
                dialog.setOnContinueClick {
                    dialog.dismiss()
                    callback(true)
                    ExportTracker.trackClick(
                        "export_select", "no_authority", "continue",
                        mapOf("account_type" to "mainaccount")
                    )
                }
                // This button closes the dialog and opens a help page without calling the
                // callback.
                dialog.setOnCheckReasonClick {
                    dialog.dismiss()
                    val url = "https://help.example/publish/permission"
                    UrlNavigator.open(context, url)
                    ExportTracker.trackClick("export_select", "no_authority", "check_reason", null)
                }
                dialog.show()

                ExportTracker.trackExpose("export_select", "no_authority", null)
            }
            3 -> {
                ToastUtils.toastShow(context, "校验发布权限出错，请重试")
            }
            4 -> {// authorization can be granted right away
                val dialog = PublishPermissionDialog(context)
                dialog.bindAllowed()
                dialog.setOnAllowClick {
                    dialog.dismiss()

                    // Requires the context to be an Activity. Any other Context throws
                    // ClassCastException here, after the permission dialog has already closed.
                    val waitDialog = DialogStateHelper.showLoading(context as Activity)

                    // The callback receives whatever the authorization request returns, and only
                    // after the loading dialog has been dismissed.
                    PublishEvents.requestAuthorization(PublishPrefs.instance, context) { result ->
                        waitDialog.dismiss()
                        callback(result)
                    }

                    ExportTracker.trackClick("export_select", "allow", "allow_now", null)
                }
                dialog.show()

                ExportTracker.trackExpose("export_select", "allow", null)
            }
            5 -> {// sub account without authority, can switch to Qianniu
                val dialog = PublishPermissionDialog(context)
                dialog.bindSubAccountNoAuthority(AccountProvider.currentAccount())
                dialog.setOnContinueClick {
                    dialog.dismiss()
                    callback(true)
                    ExportTracker.trackClick(
                        "export_select", "no_authority", "continue",
                        mapOf("account_type" to "subaccount")
                    )
                }
                dialog.setOnOpenQianniuClick {
                    dialog.dismiss()
                    // startActivity can throw, for example when no app handles the URI, and the
                    // catch turns that into a toast. The callback is not invoked in either case.
                    try {
                        val intent = Intent()
                        intent.data =
                            Uri.parse("tbsellerplatform://qnPlatformApi/openWebsite?url=https%3A%2F%2Fmobile.example%2F%3F_ariver_appid%3DYOUR_APP_ID")
                        context.startActivity(intent)
                    } catch (t: Throwable) {
                        ToastUtils.toastShow(context, R.string.launch_qianniu_fail_tips)
                    }

                    ExportTracker.trackClick("export_select", "subaccount_no_authority", "to_qianniu", null)
                }
                dialog.show()

                ExportTracker.trackExpose("export_select", "subaccount_no_authority", null)
            }
            6 -> {// sub account without publish authority
                val dialog = PublishPermissionDialog(context)
                dialog.bindSubAccountRestricted(AccountProvider.currentAccount())
                // This matches the continue behaviour of code 2, but the click is tracked with the
                // sub-account type.
                dialog.setOnContinueClick {
                    dialog.dismiss()
                    callback(true)
                    ExportTracker.trackClick(
                        "export_select", "no_authority", "continue",
                        mapOf("account_type" to "subaccount")
                    )
                }
                dialog.setOnCheckReasonClick {
                    dialog.dismiss()
                    val url = "https://help.example/publish/permission"
                    UrlNavigator.open(context, url)
                    ExportTracker.trackClick(
                        "export_select", "no_authority", "check_reason",
                        mapOf("account_type" to "subaccount")
                    )
                }
                dialog.show()

                // Unlike the click events in this branch, the exposure event carries no account
                // type, the same as in code 2.
                ExportTracker.trackExpose("export_select", "no_authority", null)
            }
        }
    }

}

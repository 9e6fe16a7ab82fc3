/*
 * Handles two web-page bridge actions by uploading feedback material to OSS and passing the
 * outcome string to callback.aH. "uploadDraft" queries every draft, shows a picker dialog backed
 * by a SimpleDraftPresenter, exports the chosen draft and uploads it under live_feedback/<userId>.
 * "uploadTLog" shows a loading dialog, exports a log file and uploads it under
 * live_feedback/tlog/<userId>. Both flows first request the "qinpaiFeedback" OSS entry and send
 * "HY_FAILED" when it is missing, not ready, or the upload fails. Any other action gets no reply
 * at all.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.text.TextUtils
import android.view.Gravity
import android.view.Window
import com.alibaba.fastjson.JSONObject
import com.taobao.login4android.Login
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.business.main.me.draft.SimpleDraftPresenter
import com.taobao.tixel.magicwand.business.settings.ExportUtils
import com.taobao.tixel.magicwand.common.constdef.UIConst
import com.taobao.tixel.magicwand.common.dialog.state.StateDialogHelper
import com.taobao.tixel.magicwand.common.oss.OssManager
import com.taobao.tixel.magicwand.common.view.webview.jshandler.IJsHandler
import com.taobao.tixel.pimarvel.draft.BaseProjectBean
import com.taobao.tixel.pimarvel.draft.DraftBean
import com.taobao.tixel.pimarvel.draft.DraftManager
import com.taobao.tixel.util.storage.StorageInfo
import java.io.File

/**
 * Holds no fields, so each call builds its own presenter, dialogs and result.
 */
object JsFeedBack : IJsHandler {

    override fun onExecute(action: String, params: String, callback: WVCallBackContext) {
        if (TextUtils.equals(action, "uploadDraft")) {
            val context = callback.webview.context
            val presenter = SimpleDraftPresenter(context)
            // The presenter is created before the draft query so it can receive the list through
            // refresh.
            presenter.performCreate()

            DraftManager.getInstance().queryAllDrafts(object : DraftManager.DraftsLoadedCallback {
                override fun onDraftsLoaded(list: MutableList<DraftBean>) {
                    if (list.isEmpty()) {
                        ToastUtil.toastShow(context, R.string.have_no_draft)
                        // No dialog is shown on this path, so its dismiss listener never runs and
                        // the presenter must be destroyed here instead.
                        presenter.performDestroy()
                    } else {
                        presenter.refresh(list)
                        val dialog = Dialog(context)
                        dialog.setCanceledOnTouchOutside(true)
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                        dialog.setContentView(presenter.view)
                        val window = dialog.window
                        if (window != null) {
                            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            // Leaves a dp40 margin on each side and dp80 at top and bottom; with a
                            // 1080-pixel width and dp40 of 120 pixels, the dialog is 840 pixels
                            // wide.
                            window.setLayout(UIConst.SCREEN_WIDTH - UIConst.dp40 * 2, UIConst.SCREEN_HEIGHT - UIConst.dp80 * 2)
                            window.setGravity(Gravity.CENTER)
                        }
                        // Dismissing here also fires the dismiss listener, which destroys the
                        // presenter. A null selection ends the flow without any reply to the page.
                        presenter.setCallback { selectedItem: BaseProjectBean? ->
                            dialog.dismiss()
                            if (selectedItem == null) {
                                return@setCallback
                            }

                            OssManager.requireOss(MagicWandApplication.getContext(), "qinpaiFeedback") {
                                // An unusable OSS entry ends the flow here with a failure answer.
                                if (it == null || !OssManager.isReady(it)) {
                                    callback.aH("HY_FAILED")
                                    return@requireOss
                                }

                                // The export reports the zip path and a runnable, and the upload
                                // starts only once both arrive.
                                ExportUtils.exportDraft(context, selectedItem.mId) { zipPathMe, runnable ->
                                    OssManager.upload(it, "live_feedback/${Login.getUserId()}", zipPathMe) { ret ->
                                        runnable.run()
                                        val activity = context as Activity
                                        // If the page's activity is finishing or destroyed, the
                                        // result is dropped and no reply is sent.
                                        if (activity.isFinishing || activity.isDestroyed) {
                                            return@upload
                                        }

                                        val result = if (ret) {
                                            JSONObject().apply {
                                                // The reported path is the object key held by the
                                                // OSS entry, not a path built locally.
                                                put("draft_path", it.objectKey)
                                                put("storage_info", StorageInfo.getStorageInfo(MagicWandApplication.getContext()))
                                                put("data_dic_info", StorageInfo.getDataDicInfo(MagicWandApplication.getContext()))
                                            }.toJSONString()
                                        } else {
                                            "HY_FAILED"
                                        }
                                        callback.aH(result)
                                    }
                                }
                            }
                        }

                        // Ties presenter cleanup to every way the dialog closes, whether by
                        // selection, an outside touch or going back.
                        dialog.setOnDismissListener {
                            presenter.performDestroy()
                        }

                        dialog.show()
                    }
                }
            })
        } else if (TextUtils.equals(action, "uploadTLog")) {
            val context = callback.webview.context
            // This loading dialog is dismissed on every path that answers: when the entry is
            // unusable and when the upload returns.
            val dialog = StateDialogHelper.showLoadingDialog(context as Activity)
            OssManager.requireOss(MagicWandApplication.getContext(), "qinpaiFeedback") { ossEntry ->
                if (ossEntry == null || !OssManager.isReady(ossEntry)) {
                    dialog.dismiss()
                    callback.aH("HY_FAILED")
                    return@requireOss
                }

                ExportUtils.exportTlog(context) {
                    val file = File(it)
                    // Rebuilds the uploaded object's path from the folder and the exported file's
                    // name; an export at /a/b/t.log gives live_feedback/tlog/<userId>/t.log.
                    val ossPath = "live_feedback/tlog/${Login.getUserId()}" + File.separator + file.name
                    OssManager.upload(ossEntry, "live_feedback/tlog/${Login.getUserId()}", it) { ret ->
                        dialog.dismiss()
                        val activity = context
                        // The loading dialog is already dismissed at this point, so a finishing
                        // activity simply gets no reply.
                        if (activity.isFinishing || activity.isDestroyed) {
                            return@upload
                        }

                        val result = if (ret) {
                            JSONObject().apply {
                                put("tlog_path", ossPath)
                            }.toJSONString()
                        } else {
                            "HY_FAILED"
                        }
                        // Sends either the JSON holding tlog_path or the plain "HY_FAILED" string.
                        callback.aH(result)
                    }
                }
            }
        }
    }
}

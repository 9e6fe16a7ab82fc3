/*
 * Implements a UI delegate that turns JSON argument objects into native dialogs, action sheets,
 * toasts and text views. invokeWithCallback builds a warning dialog in which each button, and any
 * other dismissal, reports a JSON actionType exactly once through the optional callback.
 * invokeWithResult builds an action sheet from an items array and passes the user's choice to
 * FeedbackSelectionListener. Most other overrides forward to theme, font-scale or toast helpers.
 */
package com.taobao.tixel.pibusiness.bridge

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.qui.basic.QNUITextView
import com.taobao.qui.feedBack.FeedbackToast
import com.taobao.qui.feedBack.WarningDialog
import com.taobao.qui.feedBack.ActionSheet.ActionSheetBuilder
import com.taobao.qui.feedBack.ActionSheet.ActionSheetItem as ActionSheetEntry
import com.taobao.qui.util.QNUIFontModeManager
import com.taobao.qui.util.ThemeColorManager
import com.taobao.tixel.pibusiness.preview.marvel.SimpleMarvelPreviewActivity
import com.taobao.tixel.pibusiness.tnode.module.PublishIcons
import com.taobao.tixel.pibusiness.tnode.module.QpKitModule.Companion.ActionSheetItem
import com.taobao.tixel.pifoundation.ui.UiDelegate

class NativeUiBridge : UiDelegate {
    override fun invokeWithCallback(
        context: Context,
        args: JSONObject,
        callback: ((JSONObject) -> Unit)?
    ) {
        val warningDialog = WarningDialog(context)

        // The icon is hidden when the key is missing or when PublishIcons cannot resolve the name.
        if (args.containsKey("iconName")) {
            val iconName = args.getString("iconName")
            val iconId = PublishIcons.getIconResId(iconName)
            if (iconId != null) {
                warningDialog.setIconRes(iconId)
            } else {
                warningDialog.hideIcon()
            }
        } else {
            warningDialog.hideIcon()
        }

        if (args.containsKey("title")) {
            warningDialog.setWarningText(args.getString("title"))
        }

        if (args.containsKey("subtitle")) {
            warningDialog.setSubText(args.getString("subtitle"))
        }

        // Set once a button was tapped, so the dismiss callback does not report again
        var ignoreDismiss = false

        // actionType: 0 = cancel button, 1 = custom button, 2 = dismissed otherwise
        val cancelButtonTitle = args.getString("cancelButtonTitle")
        // A missing key yields null, which isEmpty treats as empty, so the button is only added
        // for a non-empty title.
        if (!TextUtils.isEmpty(cancelButtonTitle)) {
            warningDialog.setCancelButton(
                cancelButtonTitle
            ) {
                // Set before dismiss(), so that if dismissing runs the dismiss callback, that
                // callback sees the flag and sends no second result.
                ignoreDismiss = true
                warningDialog.dismiss()

                val ret = JSONObject()
                ret["actionType"] = 0
                callback?.invoke(ret)
            }
        }

        val customButtonTitle = args.getString("customButtonTitle")
        if (!TextUtils.isEmpty(customButtonTitle)) {
            warningDialog.setSureButton(
                customButtonTitle
            ) {
                ignoreDismiss = true
                warningDialog.dismiss()

                val ret = JSONObject()
                ret["actionType"] = 1
                callback?.invoke(ret)
            }
        }

        // Reports actionType 2 only when neither button handler has already reported.
        warningDialog.setDismissCallback {
            if (!ignoreDismiss) {
                val ret = JSONObject()
                ret["actionType"] = 2
                callback?.invoke(ret)
            }
        }

        warningDialog.show(context)
    }

    override fun invokeWithResult(context: Context, args: JSONObject, callback: ((JSONObject) -> Unit)?) {
        val items: JSONArray? = args.getJSONArray("items")
        // With no items, nothing is shown and the callback is never invoked.
        if (items == null || items.size == 0) {
            return
        }

        val actionSheetItems = ArrayList<ActionSheetEntry>(2)
        // Each element is re-serialised and parsed into ActionSheetItem, then copied into the
        // widget's item type, with the image name resolved to a drawable.
        for (item in items) {
            val actionItem = JSONObject.parseObject(item.toString(),
                ActionSheetItem::class.java)
            val item = ActionSheetEntry()
            item.setTitle(actionItem.title)
            item.setIcon(PublishIcons.getIconDrawable(context,
                actionItem.image))
            item.setChecked(actionItem.isChecked)
            actionSheetItems.add(item)
        }

        val builder =
            ActionSheetBuilder()

        builder.setItems(actionSheetItems)

        if (args.containsKey("isSelectMode")) {
            // Only the exact string "true" enables this; any other value present turns it off.
            builder.setSelectable(
                TextUtils.equals(args.getString("isSelectMode"),
                    "true"))
        }
        if (args.containsKey("maxSelectCount")) {
            builder.setMaxSelectCount(args.getIntValue("maxSelectCount"))
        }
        if (args.containsKey("returnOnSelect")) {
            builder.setCancelable(TextUtils.equals(args.getString("returnOnSelect"), "true"))
        }
        if (args.containsKey("doneButtonTitle")) {
            builder.setPositiveText(args.getString("doneButtonTitle"))
        }
        if (args.containsKey("cancelButtonTitle")) {
            builder.setCancelText(args.getString("cancelButtonTitle"))
        }

        // The selection result reaches the caller through FeedbackSelectionListener, which wraps
        // the callback.
        builder.setListener(FeedbackSelectionListener(callback))
        val actionSheet = builder.create(context)
        actionSheet.show()
    }

    override fun startActivity(context: Context, msg: String) {
        FeedbackToast.showFeedbackMessage(context, msg, true)
    }

    override fun isAvailable(context: Context): Boolean {
        // Always true for the preview activity; otherwise the night-mode check decides.
        if (context is SimpleMarvelPreviewActivity) {
            return true
        }
        return ThemeColorManager.getInstance().isNightMode(context)
    }

    override fun toPxInt(value: Int): Int {
        return ThemeColorManager.getInstance().convertDimension(0, value)
    }

    override fun toDpInt(value: Int): Int {
        return ThemeColorManager.getInstance().convertDimension(1, value)
    }

    override fun createTextView(context: Context?, color: Int, size: Int): TextView {
        val textView = QNUITextView(context)
        textView.setEnableBigFont(true)
        textView.setTextColor(color)
        // The size argument is applied in dp units.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
        return textView
    }

    override fun dpToPx(dpValue: Float): Float {
        return QNUIFontModeManager.getInstance().scaleSize(dpValue)
    }

    override fun pxToDp(pxValue: Float): Float {
        return QNUIFontModeManager.getInstance().scaleSize(pxValue)
    }

    /**
     * Returns the current font-scale factor as a double.
     */
    override fun getScale(): Double = QNUIFontModeManager.getInstance().fontScale2.scale.toDouble()

    override fun isTablet(): Boolean {
        return QNUIFontModeManager.getInstance()
            .fontScale2 !== QNUIFontModeManager.FontScale.FONT_SCALE_NORMAL
    }

    override fun showLoading(context: Context, msg: String) {
        FeedbackToast.showLongText(context, msg)
    }

    override fun showAlert(context: Context, msg: String) {
        FeedbackToast.showFeedbackMessage(context, msg, false)
    }
}

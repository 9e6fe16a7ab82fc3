/*
 * Implements the UI delegate that shared code calls for size helpers, toasts and dialogs. The
 * float conversions return their input, scale is 1.0, and the int conversions pass through
 * ThemeColorManager.resolveColor with 0 or 1 as the first argument. startActivity, showLoading and
 * showAlert each show a one-time toast of the text. invokeWithResult turns a JSON item list into a
 * bottom menu and invokeWithCallback turns dialog keys into a configured alert, and each hands
 * completion to listener objects built with it. isAvailable answers by comparing the context's
 * index in the activity stack with the publish activity's index.
 */
package com.taobao.tixel.pibusiness.bridge

import android.content.Context
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.taobao.qui.util.ThemeColorManager
import com.taobao.tixel.pibusiness.common.dialog.BottomMenuDialog
import com.taobao.tixel.pibusiness.common.dialog.BottomMenuView
import com.taobao.tixel.pibusiness.common.dialog.a.DialogBinder
import com.taobao.tixel.pibusiness.common.dialog.a.DialogConfig
import com.taobao.tixel.pibusiness.tnode.module.QpKitModule
import com.taobao.tixel.pifoundation.arch.ActivityStack
import com.taobao.tixel.pifoundation.arch.isNotEmpty
import com.taobao.tixel.pifoundation.ui.DialogKeys
import com.taobao.tixel.pifoundation.ui.UiDelegate
import com.taobao.tixel.pifoundation.util.ToastUtils
import com.taobao.umipublish.tnode.UmiTNodePublishActivity

class PageBridge : UiDelegate {
    override fun dpToPx(value: Float): Float {
        return value
    }

    override fun pxToDp(value: Float): Float {
        return value
    }

    override fun startActivity(context: Context, text: String) {
        ToastUtils.toastShowOnce(context, text)
    }

    override fun getScale(): Double {
        return 1.0
    }

    /**
     * textSize is applied in dip units.
     */
    override fun createTextView(context: Context?, color: Int, textSize: Int): TextView {
        val textView = TextView(context)
        textView.setTextColor(color)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize.toFloat())
        return textView
    }

    override fun invokeWithResult(context: Context, args: JSONObject, completion: ((result: JSONObject) -> Unit)?) {
        // A missing or empty items array returns without showing a menu or calling completion.
        val items = args.getJSONArray("items")
        if (items == null || items.size == 0) {
            return
        }
        val list = mutableListOf<BottomMenuView.MenuItem2>()
        for ((index, item) in items.withIndex()) {
            // Each item is parsed as an ActionSheetItem, and its menu id is its index as a string,
            // so the third item gets "2".
            val menuItem = JSONObject.parseObject(item.toString(), QpKitModule.Companion.ActionSheetItem::class.java)
            val menuItem2 = BottomMenuView.MenuItem2(index.toString(), menuItem.title, menuItem.isChecked)
            list.add(menuItem2)
        }

        val dialog = BottomMenuDialog(context, list, MenuSelectionListener(completion))
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    override fun invokeWithCallback(
        context: Context,
        json: JSONObject,
        completion: ((result: JSONObject) -> Unit)?
    ) {
        // The dialog is created before the config so the button listeners can hold it.
        val dialog = DialogBinder.createDialog(context)
        val title = json.getString(DialogKeys.instance.titleKey)
        val desc = json.getString(DialogKeys.instance.subtitleKey)
        val negativeText = json.getString(DialogKeys.instance.cancelButtonTitleKey)
        val positiveText = json.getString(DialogKeys.instance.customButtonTitleKey)
        val closeButton = json.getInteger(DialogKeys.instance.alertCloseShowKey)
        // Title, description and each button are enabled by isNotEmpty on their text, and the
        // close button shows only when alertCloseShowKey is exactly 1, so a missing value hides
        // it.
        val config = DialogConfig.Builder()
            .setHasTitle(title.isNotEmpty()).setTitle(title)
            .setHasDesc(desc.isNotEmpty()).setDesc(desc)
            .setHasContentView(false)
            .setHasNegative(negativeText.isNotEmpty()).setNegativeText(negativeText)
            .setHasCloseButton(closeButton == 1)
            .setNegativeListener(NegativeClickListener(dialog, completion))
            .setHasPositive(positiveText.isNotEmpty()).setPositiveText(positiveText)
            .setPositiveListener(PositiveClickListener(dialog, completion))
            .setCanceledOnTouchOutside(true).setCancelable(true)
            .build()
        DialogBinder.bind(dialog, config)
        dialog.show()
    }


    override fun toPxInt(value: Int): Int {
        // Uses 0 as resolveColor's first argument, while toDpInt below uses 1.
        return ThemeColorManager.getInstance().resolveColor(0, value)
    }

    override fun toDpInt(value: Int): Int {
        return ThemeColorManager.getInstance().resolveColor(1, value)
    }

    override fun isTablet(): Boolean {
        return false
    }

    override fun isAvailable(context: Context): Boolean {
        val activities = ActivityStack.getActivities()
        // A publish activity, whether direct or wrapped in a ContextThemeWrapper, always gets
        // false.
        if (context is UmiTNodePublishActivity || (context is ContextThemeWrapper && context.baseContext is UmiTNodePublishActivity)) {
            return false
        }
        // Both indexes stay -1 when not found, and if several publish activities are on the stack,
        // the last one's index wins.
        var contextPosition = -1
        var publishPosition = -1
        activities.forEachIndexed { index, activity ->
            if (activity == context) {
                contextPosition = index
            }

            if (activity is UmiTNodePublishActivity) {
                publishPosition = index
            }
        }
        // True when either is absent from the stack or the context has the lower index: with
        // publish at 3, a context at 1 gives true and a context at 4 gives false.
        return contextPosition < 0 || publishPosition < 0 || contextPosition < publishPosition
    }

    override fun showLoading(context: Context, text: String) {
        ToastUtils.toastShowOnce(context, text)
    }

    override fun showAlert(context: Context, text: String) {
        ToastUtils.toastShowOnce(context, text)
    }
}

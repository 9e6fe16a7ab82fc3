/*
 * Builds small preconfigured Android views (image, translucent mask, plain and single-line text)
 * through static companion functions. Text sizing and TextView creation first look up an optional
 * UiDelegate registered under "ui_adapter_interface"; when none is returned, they fall back to a
 * plain TextView sized in dip. createSingleLineTextView builds on createTextView, so a view
 * supplied by the delegate also gets the single-line and ellipsis settings.
 */
package com.taobao.tixel.piuikit.common

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.ui.UiDelegate

/**
 * Factory for creating configured views for common elements.
 */
class UiViewFactory {

    companion object {

        /** The factory as Java callers reach it: UiViewFactory.impl. */
        @JvmField
        val impl = this

        /**
         * A second alias for the same companion object that impl refers to.
         */
        @JvmField
        val instance = this

        /**
         * @return a configured ImageView instance
         */
        @JvmStatic
        fun createImageView(context: Context?, resource: Int): ImageView {
            return ImageView(context)
                    .apply {
                        setImageResource(resource)
                    }
        }

        fun applyTextSize(textView: TextView, textSize: Float) {
            // With a delegate, the size is first passed through pxToDp and the result is applied
            // as dip; without one, the raw value is applied as dip.
            val delegate: UiDelegate? = ConfigRegistry.getInstance().getService("ui_adapter_interface") as UiDelegate?
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (null != delegate) delegate.pxToDp(textSize) else textSize)
        }

        /**
         * Returns true only when a delegate is registered and reports a tablet; with no delegate
         * it is false.
         */
        fun isAdapterEnabled(): Boolean {
            val delegate: UiDelegate? = ConfigRegistry.getInstance().getService("ui_adapter_interface") as UiDelegate?
            return if (null != delegate) delegate.isTablet() else false
        }

        /**
         * @return a configured View instance
         */
        @JvmStatic
        fun createMaskView(context: Context?): View =
                View(context)
                        .apply {
                            alpha = 0.2f
                            // 0xffffffff is a Long literal in Kotlin, so toInt is needed; opaque
                            // white at alpha 0.2 shows as white at 20% opacity.
                            setBackgroundColor(0xffffffff.toInt())
                        }

        /**
         * @return a TextView
         */
        @JvmStatic
        fun createTextView(context: Context?, color: Int, textSize: Int): TextView {
            // If no delegate is registered, or its createTextView returns null, a new TextView is
            // built here; a delegate's view is returned without this color and size.
            val delegate: UiDelegate? = ConfigRegistry.getInstance().getService("ui_adapter_interface") as UiDelegate?
            return delegate?.createTextView(context, color, textSize)
                    ?: TextView(context)
                            .apply {
                                setTextColor(color)
                                // The int size is applied directly as dip, without the pxToDp step
                                // that applyTextSize uses.
                                setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize.toFloat())
                            }
        }

        /**
         * @return a TextView
         */
        @JvmStatic
        fun createSingleLineTextView(context: Context?, color: Int, textSize: Int): TextView {
            return createTextView(context, color, textSize)
                    .apply {
                        // Applied after creation, so it also covers a TextView supplied by the
                        // delegate.
                        setSingleLine()
                        ellipsize = TextUtils.TruncateAt.END
                    }
        }
    }
}

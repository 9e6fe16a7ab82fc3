/*
 * Builds the editor's top bar in code as a FrameLayout. A close icon sits at the left, and the
 * export and resolution buttons sit at the right. The two right-hand buttons send clicks through
 * FirstActionClickListener and SecondActionClickListener, each built with this view. setResolution
 * is the only place the resolution label is set.
 */
package com.taobao.tixel.pibusiness.edit.top

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.bridge.ActionNames
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory

class EditorTopView(context: Context, val mCallback: EditorTopCallback?) : FrameLayout(context) {

    /**
     * Nullable because they are filled in by initView during init rather than at declaration.
     */
    private var closeButton: ImageView? = null
    private var resolutionButton: TextView? = null

    init {
        initView()
    }

    private fun addCloseButton() {
        closeButton = ImageView(context).apply {
            id = R.id.activity_back_id
            setImageResource(R.drawable.qinpai_ic_close)
        }
        // The close icon gets only layout here; no click listener is set on it in this class.
        addView(closeButton, LayoutParams(UiStyles.dimen28dp, UiStyles.dimen28dp).apply {
            gravity = Gravity.CENTER_VERTICAL
            leftMargin = UiStyles.dimen16dp
        })
    }

    private fun addExportButton() {
        val exportButton = UiViewFactory.createSingleLineTextView(context, Color.WHITE, 13)
        exportButton.background = DrawableFactory.createRoundedGradientLeftRight(
                ConfigRegistry.getInstance().padding,
                UiStyles.dp20)
        exportButton.gravity = Gravity.CENTER
        exportButton.setOnClickListener (FirstActionClickListener(this))
        exportButton.setPadding(UiStyles.dimen13dp,
                UiStyles.dimen6dp, UiStyles.dimen13dp,
                UiStyles.dimen6dp)
        addView(exportButton, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT).apply {
            // Both right-hand buttons use right gravity in the same FrameLayout, so only their
            // right margins decide how they sit relative to each other.
            gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            rightMargin = UiStyles.dp12
        })
        val text = ConfigRegistry.getInstance().getText(ActionNames.INSTANCE.textEditExport)
        // A null or empty configured label falls back to the built-in export string.
        val uiText = if (!TextUtils.isEmpty(text)) text else ResourceUtils.getString(R.string.export)
        exportButton.text = uiText
    }

    private fun addResolutionButton() {
        resolutionButton = UiViewFactory.createSingleLineTextView(context, Color.WHITE, 13).apply {
            setPadding(UiStyles.dimen6dp, 0, UiStyles.dp8, 0)
            val drawable = resources.getDrawable(R.drawable.arrow_down_white)
            // setCompoundDrawables draws the drawable at the bounds already set on it, so
            // setBounds must come first or the arrow has no size.
            drawable.setBounds(0,0,
                    UiStyles.dimen11dp,
                    UiStyles.dimen6dp)
            setCompoundDrawables(null, null,
                    drawable, null)
            gravity = Gravity.CENTER
            background = DrawableFactory.createSolidRoundedGradient(
                    UiStyles.colorHex7F000000
                    , UiStyles.dp20)
            setOnClickListener(SecondActionClickListener(this@EditorTopView))
            minWidth = UiStyles.dimen72dp
        }
        addView(resolutionButton, LayoutParams(LayoutParams.WRAP_CONTENT,
                UiStyles.dp30).apply {
            gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            rightMargin = UiStyles.dimen70dp
        })
    }

    private fun initView() {
        // FrameLayout draws children in the order they are added, so the export button draws over
        // the resolution button if the two ever overlap.
        addCloseButton()
        addResolutionButton()
        addExportButton()
    }

    fun setResolution(resolution: Int) {
        // Every value other than 720 and 1080, including 1440 and any unexpected value, is shown
        // as "2K/4K".
        val text = when (resolution) {
            720 -> "720P"
            1080 -> "1080P"
            else -> "2K/4K"
        }
        // The non-null assertion holds because init always runs addResolutionButton before any
        // caller can reach this method.
        resolutionButton!!.text = text
    }


}

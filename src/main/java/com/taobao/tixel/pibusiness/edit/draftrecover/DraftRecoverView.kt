/*
 * Builds a bottom dialog that offers to restore the last snapshot draft, showing its cover, a
 * title, a message, give-up and recover buttons, and an overlaid close icon. Construction makes
 * the dialog non-cancelable, builds the views in code and starts an asynchronous query for the
 * "snapshot" draft. SnapshotQueryCallback later fills snapshotInfo and loads the cover into
 * coverView. recover() opens the edit preview with a flag chosen from the snapshot type and then
 * runs the optional callback. The button and close actions go to separate listener classes that
 * each receive this dialog.
 */
package com.taobao.tixel.pibusiness.edit.draftrecover

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.taobao.android.nav.Nav
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.dialog.ListenerDialog
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.Dimens
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pimarvel.draft.DraftManager
import com.taobao.tixel.pimarvel.draft.SnapShotDraftManager
import com.taobao.tixel.piuikit.common.UiViewFactory
import com.taobao.tixel.piuikit.roundimg.RoundedImageView

class DraftRecoverView(context: Context, private val callback: (() -> Unit)? = null) :
    ListenerDialog(context, AppResources.Styles.DialogTransparentTheme) {

    /**
     * Internal so SnapshotQueryCallback can load the cover with the same context.
     */
    internal val mContext = context

    private val contentLayout: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
    }

    /**
     * Stays null until the draft query returns non-empty JSON; recover() reads it to choose the
     * deep-edit flag.
     */
    internal var snapshotInfo: SnapShotDraftManager.SnapShotInfo? = null

    internal val coverView: RoundedImageView = RoundedImageView(context).apply {
        this.setCornerRadius(Dimens.dp8.toFloat())
        this.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    /**
     * Navigation happens only on the default business line, but the callback runs in every case.
     * to_deep_edit is 1 only when the snapshot type is exactly "videoEdit". Any other type gives
     * 0, and so does a null snapshotInfo when the query has not yet returned.
     */
    fun recover() {
        if (QPSession.isDefaultBizLine()) {
            val url =
                "native://qinpai.taobao.com/edit_preview?draft_id=snapshot&content_type=video&to_deep_edit=${if (snapshotInfo?.snapshotType == "videoEdit") "1" else "0"}"
            Nav.cg(mContext).nG(url)
        }
        callback?.invoke()
    }

    init {
        // Back presses and taps outside the panel are ignored, so the user has to act through the
        // dialog's own controls.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        initView()
        loadData()
    }

    private fun initView() {
        UiViewFactory.createSingleLineTextView(
            mContext,
            Dimens.colorHex111111,
            18
        ).apply {
            text = ResourceUtils.getString(AppResources.StringRes2.recover_edit_title)
            paint.isFakeBoldText = true
        }.also {
            contentLayout.addView(
                it,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = Dimens.dimen16dp
                })
        }
        // The cover gets a fixed 140dp square that CENTER_CROP fills. It stays empty until the
        // snapshot query loads an image into it.
        contentLayout.addView(
            coverView,
            LinearLayout.LayoutParams(Dimens.dimen140dp, Dimens.dimen140dp).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = Dimens.dp24
            })
        val contentView = UiViewFactory.createTextView(
            mContext, Dimens.colorHex666666, 16
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            text = ResourceUtils.getString(AppResources.StringRes2.recover_edit_msg)
        }
        contentLayout.addView(
            contentView, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = Dimens.dp12
                leftMargin = Dimens.dp24
                rightMargin = Dimens.dp24
            })

        val btnContainer = LinearLayout(mContext).apply {
            orientation = LinearLayout.HORIZONTAL
        }

        UiViewFactory.createSingleLineTextView(
            mContext, Dimens.colorHex111111, 16
        ).apply {
            gravity = Gravity.CENTER
            text = ResourceUtils.getString(AppResources.StringRes2.give_up)
            setBackgroundDrawable(
                DrawableFactory.createSolidRoundedGradient(
                    Dimens.colorHexF0F2F5, Dimens.dp24
                )
            )
            setOnClickListener(DiscardClickListener(this@DraftRecoverView))
        }.also {
            // Both buttons use width 0 with weight 1, so they split the row equally. Each has a
            // 16dp left margin and the second also has a 16dp right margin, so the row reads 16dp,
            // button, 16dp, button, 16dp.
            btnContainer.addView(it, LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT
            ).apply {
                leftMargin = Dimens.dimen16dp
                weight = 1F
            })
        }

        UiViewFactory.createSingleLineTextView(mContext, Color.WHITE, 16).apply {
            gravity = Gravity.CENTER
            text = ResourceUtils.getString(AppResources.StringRes2.go_recover)
            setBackgroundDrawable(
                DrawableFactory.createSolidRoundedGradient(
                    ConfigRegistry.getInstance().themeColor(), Dimens.dp24
                )
            )
            setOnClickListener(
                ConfirmClickListener(
                    this@DraftRecoverView
                )
            )
        }.also {
            btnContainer.addView(it, LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT
            ).apply {
                leftMargin = Dimens.dimen16dp
                rightMargin = Dimens.dimen16dp
                weight = 1F
            })
        }
        contentLayout.addView(
            btnContainer, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Dimens.dimen48dp
            ).apply {
                topMargin = Dimens.dp24
                bottomMargin = Dimens.dimen16dp
            })

        contentLayout.apply {
            val drawable = DrawableFactory.createSolidRoundedGradient(Color.WHITE, Dimens.dp12)
            setBackgroundDrawable(drawable)
        }

        // This must run before the close-button step, because only after setContentView does
        // contentLayout have a parent in the dialog window.
        setContentView(contentLayout)

        // The close button is overlaid on the dialog's own frame container
        val parent = contentLayout.parent
        // The close icon goes into the parent container rather than into contentLayout. That way
        // it sits 12dp in from the container's top-right corner over the white panel instead of
        // joining the vertical stack.
        if (parent != null) {
            val parentContainer = parent as FrameLayout
            val close = UiViewFactory.createImageView(mContext, AppResources.DrawableRes2.ic_close_black).apply {
                alpha = 0.6F
                setOnClickListener(
                    CloseClickListener(
                        this@DraftRecoverView
                    )
                )
            }
            parentContainer.addView(
                close, FrameLayout.LayoutParams(
                    Dimens.dimen28dp,
                    Dimens.dimen28dp
                ).apply {
                    gravity = Gravity.RIGHT
                    topMargin = Dimens.dp12
                    rightMargin = Dimens.dp12
                })
        }
    }

    private fun loadData() {
        // The result arrives through SnapshotQueryCallback, which writes snapshotInfo and loads
        // coverView on this dialog.
        DraftManager.getInstance().queryDraftAsync("snapshot", SnapshotQueryCallback(this))
    }

    override fun show() {
        // The window attributes are changed after super.show(): full width, height wrapping the
        // content, anchored to the bottom with 0.7 dim behind. FLAG_DIM_BEHIND is OR-ed in so
        // existing flags are kept, and a tracking event is sent on every show.
        super.show()
        val window = window
        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.dimAmount = 0.7F
        lp.gravity = Gravity.BOTTOM
        lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        window.attributes = lp
        window.setWindowAnimations(AppResources.Styles.bottomDialogAnim)
        TrackUtils.sendPageClickSimple("DraftRecoverView", "show", null)
    }
}

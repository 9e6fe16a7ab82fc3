/*
 * Vertical LinearLayout that inflates the publish-choice layout and gives each option a rounded
 * background and a click listener built with this view. onResolutionStep reads bit flags to show
 * or hide the local, mPublisDiantao and edit-more options and the resolution row. setResolution
 * maps a pixel height to a label. When a remotely configured image URL is present, an operator
 * icon is shown and the guess text is shifted.
 */
package com.taobao.tixel.magicwand.business.publish.alternative

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.taobao.taopai.embed.ImageSupport
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.config.QinpaiConfig as RemoteConfig
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.util.drawable.DrawableUtils

class PublishAlternativeViewNew(context: Context, exportCallback: ExportActionListener) : LinearLayout(context), ResolutionControl  {

    private lateinit var mEditMore: View
    private lateinit var mPublishCommon: View
    private lateinit var mLocalAera: View
    private lateinit var mPublisDiantao: View
    private lateinit var mExtraContainer: View

    internal val exportCallback: ExportActionListener

    init {
        orientation = LinearLayout.VERTICAL
        // cb runs before exportCallback is assigned, so nothing during inflation may read it; the
        // listeners read it only on click, after init completes.
        cb(context)
        this.exportCallback = exportCallback
    }
    private fun cb(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.publish_alternative_layout_new, this, true)

        mEditMore = findViewById(R.id.publish_edit_more)
        mEditMore.background = DrawableUtils.createSolidRoundRect(ThemeConstants.secondaryButtonColor, ThemeConstants.dp12)
        mEditMore.setOnClickListener(ResolutionViewClickListener(this))

        mPublishCommon = findViewById(R.id.publish_remote_common)
        mPublishCommon.background = DrawableUtils.createSolidRoundRect(ThemeConstants.primaryButtonColor, ThemeConstants.dp12)
        mPublishCommon.setOnClickListener(ExportPrimaryClickListener(this))

        mLocalAera = findViewById(R.id.publish_local_tv)
        mLocalAera.background = DrawableUtils.createSolidRoundRect(ThemeConstants.secondaryButtonColor, ThemeConstants.dp12)
        mLocalAera.setOnClickListener(ExportDefaultClickListener(this))
        mPublisDiantao = findViewById(R.id.publish_remote_diantao)
        mPublisDiantao.background = DrawableUtils.createSolidRoundRect(ThemeConstants.secondaryButtonColor, ThemeConstants.dp12)
        mPublisDiantao.setOnClickListener(ExportSecondaryClickListener(this))

        mExtraContainer = findViewById(R.id.public_extra_container)

        // These lateinit fields are declared further down but set here during init, so
        // setResolution and onResolutionStep work only after cb has run.
        mResolution = findViewById(R.id.fl_resolution_view)
        tvResolution = findViewById(R.id.tvResolution)
        tvResolution.setOnClickListener(CancelClickListener(this))
        val ivArrow = findViewById<ImageView>(R.id.ivResolutionArrow)
        ivArrow.setOnClickListener(NoopClickListener(this))

        // Shows the remotely configured operation icon next to the guess text, if any
        val painRemoteUrl = RemoteConfig.getString("publish_alternative_dialog_operation", "")
        if (!TextUtils.isEmpty(painRemoteUrl)) {
            val tvPainPublishText = findViewById<View>(R.id.tv_publish_guess_text)
            val tvPainPublishArrow = findViewById<ImageView>(R.id.iv_operator)
            // findViewById returns null when the id is absent from the layout, which is why both
            // views are checked before use.
            if (tvPainPublishArrow != null) {
                tvPainPublishArrow.visibility = View.VISIBLE
                ImageSupport.setImageUrl(tvPainPublishArrow, painRemoteUrl)
                if (tvPainPublishText != null) {
                    // The cast requires the text's parent to be a LinearLayout; the added left
                    // margin makes room for the now-visible icon.
                    val layoutParams = tvPainPublishText.layoutParams as LinearLayout.LayoutParams
                    layoutParams.leftMargin = ThemeConstants.operatorTextMargin
                    tvPainPublishText.layoutParams = layoutParams
                }
            }
        }

    }

    override fun onResolutionStep(key: Int) {
        // Each option tests one bit, e.g. key 0x91 (0x80, 0x10 and 0x1) shows local, edit-more and
        // the resolution row and hides mPublisDiantao.
        val supportLocal = (key and 0x1) > 0
        val supportDiantao = (key and 0x40) > 0
        val supportQinpai = (key and 0x10) > 0
        mLocalAera.visibility = if (supportLocal) View.VISIBLE else View.GONE
        mPublisDiantao.visibility = if (supportDiantao) View.VISIBLE else View.GONE
        mEditMore.visibility = if (supportQinpai) View.VISIBLE else View.GONE
        // The extra container is hidden only when both local and edit-more are off; nothing here
        // makes it visible again, so a later call with those bits set leaves it hidden.
        if (!supportLocal && !supportQinpai) {
            mExtraContainer.visibility = View.GONE
        }
        val support2K = (key and 0x80) > 0
        mResolution.visibility = if (support2K) View.VISIBLE else View.GONE
    }

    override fun onResolutionReset() {}

    private lateinit var mResolution: View
    private lateinit var tvResolution: TextView

    override fun setResolution(resolution: Int) {
        val text: String
        // Only 720 and 1080 match exactly; any other value, including 0, is labelled 2K/4K.
        text = if (resolution == 720) {
            "720P"
        } else if (resolution == 1080) {
            "1080P"
        } else {
            "2K/4K"
        }
        tvResolution.text = text
    }

    /**
     * Reached by the click listeners of this package (written in Java).
     */
    companion object {
        @JvmStatic
        fun getListener(view: PublishAlternativeViewNew): ExportActionListener = view.exportCallback
    }
}

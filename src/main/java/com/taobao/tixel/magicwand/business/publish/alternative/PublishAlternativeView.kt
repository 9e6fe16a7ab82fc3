/*
 * Builds a vertical panel of export choices (local save, several publish targets and further
 * editing) and forwards each tap to the PublishCallback given at construction. initView inflates
 * the layout, gives each entry a 12dp rounded background and wires its click. It must run before
 * any other method, because it assigns the lateinit view fields. setEntranceVisibility then shows
 * or hides entries from a bit mask. trackEntranceExposure reports an exposure event for each entry
 * that is visible when it runs, so it should be called after the visibility has been set.
 */
package com.taobao.tixel.magicwand.business.publish.alternative

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.taobao.taopai.embed.ImageSupport
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.constant.DimenConst
import com.taobao.tixel.magicwand.common.config.AccountProvider
import com.taobao.tixel.magicwand.common.track.ExportTracker
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper
import com.taobao.tixel.magicwand.common.ut.UTHelper
import com.taobao.tixel.util.drawable.DrawableUtils
import java.util.HashMap

/**
 * Acts as the contract's view; the callback receives every entry click and is held for the life of
 * the view.
 */
class PublishAlternativeView(context: Context, private val mCallback: PublishCallback) :
    LinearLayout(context),
    PublishAlternativeContract {

    /**
     * These fields are filled by initView from the init block, so they can be read only after
     * construction finishes.
     */
    private lateinit var mEditMore: View
    private lateinit var mLocalAera: View
    private lateinit var mPublishGuess: View
    private lateinit var mPublishGuang: View
    private lateinit var mPublisDiantao: View
    private lateinit var mGuideTitle: View
    private lateinit var mExtraContainer: View

    init {
        orientation = VERTICAL
        initView(context)
    }

    private fun initView(context: Context) {
        // Passing attachToRoot as true adds the inflated children straight to this LinearLayout,
        // so the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.publish_alternative_layout, this,
            true)
        mEditMore = findViewById(R.id.publish_edit_more)
        mEditMore.background = DrawableUtils.createRoundRectDrawable(DimenConst.itemBackground, DimenConst.dp12)
        mEditMore.setOnClickListener {
            mCallback.onBaseEdit()
        }

        mPublishGuess = findViewById(R.id.publish_remote_guess)
        mPublishGuess.background = DrawableUtils.createRoundRectDrawable(DimenConst.guessBackground, DimenConst.dp12)
        mPublishGuess.setOnClickListener {
            mCallback.onPublishGuess()
        }
        mPublishGuang = findViewById(R.id.publish_remote_guang)
        mPublishGuang.background = DrawableUtils.createRoundRectDrawable(DimenConst.itemBackground, DimenConst.dp12)
        mPublishGuang.setOnClickListener {
            mCallback.onPublishGuang()
        }
        // Starts hidden; only a setEntranceVisibility call with bit 8 set shows it.
        mPublishGuang.visibility = View.GONE

        mLocalAera = findViewById(R.id.publish_local_tv)
        mLocalAera.background = DrawableUtils.createRoundRectDrawable(DimenConst.itemBackground, DimenConst.dp12)
        mLocalAera.setOnClickListener {
            mCallback.onLocalSave()
        }

        mPublisDiantao = findViewById(R.id.publish_remote_diantao)
        mPublisDiantao.background = DrawableUtils.createRoundRectDrawable(DimenConst.itemBackground, DimenConst.dp12)
        mPublisDiantao.setOnClickListener {
            mCallback.onPublishDiantao()
        }
        mExtraContainer = findViewById(R.id.public_extra_container)

        val guideTitle = findViewById<TextView>(R.id.publish_guide_title)
        val drawable = ResourcesCompat.getDrawable(this.resources, R.drawable
            .publish_export_tips, null)
        // Bounds are set by hand because setCompoundDrawables draws the drawable with its existing
        // bounds rather than its intrinsic size.
        drawable!!.setBounds(0, 0, DimenConst.dp12, DimenConst.dp12)
        guideTitle.setCompoundDrawables(drawable, null, null, null)
        mGuideTitle = guideTitle
        // A tap logs a click statistic first and then opens a help page in a web view.
        guideTitle.setOnClickListener {
            UTHelper.statControlClick("export_select", "questionmark", null)
            NavigateHelper.toWebViewActivity(
                context,
                "https://help.example/export-guide#tips"
            )

        }

        //有配置图片时显示导出入口的运营图标
        val imgUrl = AccountProvider.getConfig("publish_alternative_dialog_operation", "")
        // If the config value is empty or missing, the operation icon keeps its layout default and
        // the text margin is left unchanged.
        if (!TextUtils.isEmpty(imgUrl)) {
            val textView = findViewById<View>(R.id.tv_publish_guess_text)
            val ivOperator = findViewById<ImageView>(R.id.iv_operator)
            // Both lookups are null-checked, so a layout without these ids skips this step. The
            // text margin moves only when the icon is present.
            ivOperator?.let {
                ivOperator.visibility = View.VISIBLE
                ImageSupport.setImageUrl(ivOperator, imgUrl)

                textView?.let {
                    // Inside a LinearLayout subclass, LayoutParams means
                    // LinearLayout.LayoutParams, so this cast expects the text view's parent to be
                    // a LinearLayout.
                    val layoutParams = textView.layoutParams as LayoutParams
                    layoutParams.leftMargin = DimenConst.guessTextMargin
                    textView.layoutParams = layoutParams
                }
            }
        }
    }


    override fun setResolution(resolution: Int) {

    }

    /**
     * Sends one exposure event for each visible entry, keyed by an entrance code: local save 0,
     * guess 1, guang 2 and edit-more 3. The guide title sends its own questionmark event.
     * Visibility is read at call time.
     */
    override fun trackEntranceExposure() {
        //曝光埋点
        if (mLocalAera.visibility == View.VISIBLE) {
            val properties = HashMap<String, String>()
            properties["entrance"] = "0"
            ExportTracker.trackExposure("export_select", "entrance",
                properties)

        }

        if (mPublishGuess.visibility == View.VISIBLE) {
            val guessExpose = HashMap<String, String>()
            guessExpose["entrance"] = "1"
            ExportTracker.trackExposure("export_select", "entrance",
                guessExpose)
        }

        if (mPublishGuang.visibility == View.VISIBLE) {
            val guessExpose = HashMap<String, String>()
            guessExpose["entrance"] = "2"
            ExportTracker.trackExposure("export_select", "entrance",
                guessExpose)
        }

        if (mEditMore.visibility == View.VISIBLE) {
            val editExpose = HashMap<String, String>()
            editExpose["entrance"] = "3"
            ExportTracker.trackExposure("export_select", "entrance",
                editExpose)
        }

        if (mGuideTitle.visibility == View.VISIBLE) {
            ExportTracker.trackExposure("export_select", "questionmark", null)
        }
    }

    override fun setEntranceVisibility(entrantMap: Int) {
        // The infix and binds tighter than the comparison, so each flag tests one bit. For
        // example, entrantMap 0x15 (1 + 4 + 0x10) shows local save, guess and edit-more, and hides
        // guang and diantao.
        val localVisible = entrantMap and 1 > 0
        val guessVisible = entrantMap and 4 > 0
        val guangVisible = entrantMap and 8 > 0
        val diantaoVisible = entrantMap and 0x40 > 0
        val editMoreVisible = entrantMap and 0x10 > 0

        mLocalAera.visibility = if (localVisible) View.VISIBLE else View.GONE
        mPublishGuess.visibility = if (guessVisible) View.VISIBLE else View.GONE
        mPublishGuang.visibility = if (guangVisible) View.VISIBLE else View.GONE
        mPublisDiantao.visibility = if (diantaoVisible) View.VISIBLE else View.GONE
        mEditMore.visibility = if (editMoreVisible) View.VISIBLE else View.GONE
        // The container is hidden when neither local save nor edit-more is shown; otherwise this
        // method leaves its visibility as it was.
        if (!localVisible && !editMoreVisible) {
            mExtraContainer.visibility = View.GONE
        }
    }


}

/*
 * A bottom dialog offering four actions for a goods item, each wired to its own click listener
 * class. The constructor inflates the layout into the window and styles the panels with rounded
 * backgrounds. It also shows an operator image when a remote config value is non-empty. bind()
 * fills the header with the item's title, id and picture, and keeps the parameter for building
 * goods JSON later. Listeners use the companion helpers to read the JSON, operation and context,
 * and to set a dismiss source, which dismiss() reports in a tracking event.
 */
package com.taobao.tixel.magicwand.business.main.home

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.taobao.taopai.embed.ImageSupport
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.config.QinpaiConfig
import com.taobao.tixel.magicwand.common.dialog.builder2.ListenerDialog
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.js.UploadNewVideoParam
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.util.drawable.DrawableUtils

/**
 * create an AddVideoDialog to show user option to pick goods, video etc.
 */

class AddVideoDialog(context: Context) : ListenerDialog(context) {

    /**
     * Kept so listeners can obtain the context through getContext and use it to navigate or finish
     * the activity.
     */
    private val mContext: Context = context

    /**
     * Stays null until bind() runs, and buildGoodsJson() checks it first.
     */
    private var uploadParam: UploadNewVideoParam? = null

    // user action trigger this dialog
    private lateinit var op: String
    // what user operation cause result it to be dismiss
    private var dismissSource =  5// DEFAULT

    /**
     * Every view below is looked up in the init block. If the window is null, they stay unset and
     * any later access throws.
     */
    private lateinit var contentLayout: View
    private lateinit var ivImage: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvId: TextView
    private lateinit var ivClose: View
    private lateinit var layoutPublic : View
    private lateinit var layoutVideoCut :View
    private lateinit var layoutTemplateCut :View
    private lateinit var layoutSpeechCut :View


    init {
        window?.let {
            it.requestFeature(Window.FEATURE_NO_TITLE)
            it.setContentView(R.layout.goods_add_video_dialog_bottom)
            it.decorView.setPadding(0, 0, 0, 0)
            val attributes = it.attributes
            // Full width, content height and bottom gravity make the dialog sit as a sheet along
            // the bottom edge.
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes.gravity = Gravity.BOTTOM
            it.attributes = attributes
            it.setWindowAnimations(R.style.bottomDialogAnim)
            it.setBackgroundDrawableResource(R.color.transparency)

            this.contentLayout = it.findViewById(R.id.content_layout)
            this.ivImage = it.findViewById(R.id.iv_image)
            this.tvTitle = it.findViewById(R.id.tv_title)
            this.tvId = it.findViewById(R.id.tv_id)
            this.ivClose = it.findViewById(R.id.iv_close)

            this.layoutPublic = it.findViewById(R.id.layout_public)
            this.layoutTemplateCut = it.findViewById(R.id.layout_template_cut)
            this.layoutSpeechCut = it.findViewById(R.id.layout_speech_cut)
            this.layoutVideoCut = it.findViewById(R.id.layout_video_cut)


            contentLayout.background = DrawableUtils.createSolidRoundRect(ThemeConstants.color171616, ThemeConstants.dimen13Dp)

            layoutPublic.background = DrawableUtils.createSolidRoundRect(ThemeConstants.color333333, ThemeConstants.dp8)
            layoutVideoCut.background = DrawableUtils.createSolidRoundRect(ThemeConstants.color333333, ThemeConstants.dimen7Dp)
            layoutTemplateCut.background = DrawableUtils.createSolidRoundRect(ThemeConstants.color333333, ThemeConstants.dimen7Dp)
            layoutSpeechCut.background = DrawableUtils.createSolidRoundRect(ThemeConstants.color333333, ThemeConstants.dimen7Dp)

            // Listeners are bound only after the views above are found, because binding reads
            // those lateinit fields.
            bindClickListeners()

            val operatorUrl = QinpaiConfig.getString("addvideo_dialog_operation", "")

            // The operator image is made visible only for a non-empty config value; otherwise it
            // keeps its layout visibility.
            if (!TextUtils.isEmpty(operatorUrl)) {
                val operatorView = it.findViewById<ImageView>(R.id.iv_operator)
                operatorView?.also{ view ->
                    view.visibility = View.VISIBLE
                    ImageSupport.setImageUrl(view, operatorUrl);
                }
            }
        }
    }


    private fun bindClickListeners() {
        this.ivClose.setOnClickListener(DismissClickListener(this))

        this.layoutPublic.setOnClickListener(GoodsSelectClickListener(this))
        this.layoutVideoCut.setOnClickListener(ProductSelectClickListener(this))
        this.layoutTemplateCut.setOnClickListener(AddVideoDialogPublicClickListener(this))
        this.layoutSpeechCut.setOnClickListener(FavoriteClickListener(this))
    }

    /**
     * Produces a one-element JSON array holding an object with itemId, picUrl and title taken from
     * uploadParam.
     */
    private fun buildGoodsJson(): String {
        if (this.uploadParam == null) {
            return ""
        }
        val jsonArray = JSONArray()
        val jsonObject = JSONObject()
        jsonObject["itemId"] = uploadParam?.itemId
        jsonObject["picUrl"] = uploadParam?.icon
        jsonObject["title"] = uploadParam?.title
        jsonArray.add(jsonObject)
        return jsonArray.toJSONString()
    }

    /**
     * The result type is sent as a string under addvideotype in a page exposure event.
     */
    private fun reportResult(resultType: Int) {
        val map: MutableMap<String, String> = HashMap()
        map["addvideotype"] = resultType.toString()
        TrackUtils.sendPageExposureSimple("home", "addvideoresults", map)
    }

    /**
     * Makes the header views visible and fills them; the picture loads asynchronously through
     * Glide.
     */
    fun bind(param: UploadNewVideoParam) {
        this.uploadParam = param
        tvTitle.visibility = View.VISIBLE
        tvId.visibility = View.VISIBLE
        ivImage.visibility = View.VISIBLE
        ivClose.visibility = View.VISIBLE
        tvTitle.text = param.title
        tvId.text = mContext.resources.getString(R.string.goods_id_text, param.itemId)
        Glide.with(mContext).load(param.icon).into(ivImage)
    }


    /**
     * Reports the source a listener set before calling dismiss(), or the value show() set if the
     * dialog closes some other way.
     */
    override fun dismiss() {
        super.dismiss()
        reportResult(dismissSource)
    }


    /**
     * The source is reset on each show, so an earlier click's value is not reported again.
     */
    override fun show() {
        super.show()
        dismissSource = 5
    }

    /**
     * Must be called before any listener reads getOperation, because op is lateinit.
     */
    fun setOperation(op: String) {
        this.op = op
    }


    companion object {
        @JvmStatic
        fun getGoodsJson(dialog: AddVideoDialog) = dialog.buildGoodsJson()

        @JvmStatic
        fun setDismissSource(dialog: AddVideoDialog, source: Int) {
            dialog.dismissSource = source
        }

        @JvmStatic
        fun getOperation(dialog: AddVideoDialog) = dialog.op

        @JvmStatic
        fun getContext(dialog: AddVideoDialog) = dialog.mContext
    }

}

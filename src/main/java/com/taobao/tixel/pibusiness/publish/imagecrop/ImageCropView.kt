/*
 * Builds a full-screen cropping screen for a list of publish images. It stacks one crop view per
 * image so that only the selected one shows, and adds a title bar, a cover toggle, a horizontal
 * thumbnail strip and a bottom panel with a hint, an apply-all button and a row of six ratio
 * icons. The constructor builds every view, loads each image into its crop view, then applies the
 * starting image's ratio and selection. Each bean's selectRatio holds a ratio code from 0 to 5,
 * which getAspectRatio turns into the crop target. setSelectedRatio changes only the current
 * image, while updateCropRatios pushes the last chosen code to every image. onImageSelected, the
 * CropListAdapter.ItemCallback entry point, swaps the visible crop view and notifies the Callback;
 * getCroppedBitmap returns each image's crop, or null under code 0.
 */
package com.taobao.tixel.pibusiness.publish.imagecrop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taobao.taopai.business.image.adaptive.image.ImageOptions
import com.taobao.taopai.business.image.edit.crop.view.PissarroCropView
import com.taobao.taopai.business.image.util.BitmapSizeUtil
import com.taobao.taopai.embed.ImageSupport
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.publish.bean.PublishImageBean
import com.taobao.tixel.piuikit.common.CommonTitleView
import com.taobao.tixel.piuikit.common.UiViewFactory
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles

/**
 * The same instance is passed as the adapter's ItemCallback and to every click listener and bitmap
 * observer created below.
 */
class ImageCropView : FrameLayout, CropListAdapter.ItemCallback {

    /**
     * The caller's list is stored as is, so the selectRatio writes made here change the caller's
     * beans. Its indexes line up with cropViews.
     */
    private val imageList: List<PublishImageBean>
    /**
     * Holds the last code passed to setSelectedRatio. onImageSelected does not update it, so after
     * a switch it can differ from the current bean's code, and updateCropRatios spreads this
     * stored value.
     */
    private var selectedRatio: Int = 0
    /**
     * Indexes both imageList and cropViews. It must be in range at construction, because
     * pathList[index] is read there.
     */
    private var currentIndex: Int = 0
    private var currentImage: PublishImageBean
    val callback: Callback
    /**
     * Bound to the main looper so the delayed centering posted in onImageSelected runs on the UI
     * thread.
     */
    private val mUiHandler = Handler(Looper.getMainLooper())

    /**
     * Stays empty until createCropViews sizes it to imageList; slot i holds image i's view.
     */
    private var cropViews: Array<PissarroCropView?> = arrayOfNulls(0)

    // 裁剪比例
    private lateinit var originRatioView: ImageView
    private lateinit var oneRatioView: ImageView
    private lateinit var threeRatioView: ImageView
    private lateinit var fourRatioView: ImageView
    private lateinit var nineSixteenRatioView: ImageView
    private lateinit var sixteenNineRatioView: ImageView
    private lateinit var coverButton: TextView

    // 裁剪图片列表
    lateinit var imageListRecyclerView: RecyclerView
    lateinit var imageListLayoutManager: LinearLayoutManager


    /**
     * Ratio codes: 0 keeps the image's own width/height, 1 is 9:16, 2 is 3:4, 3 is 1:1, 4 is 1.33
     * and 5 is 1.7777. Any other code, or a zero origin height under code 0, gives 0. This reads
     * bean.selectRatio, not the selectedRatio field.
     */
    private fun getAspectRatio(bean: PublishImageBean): Float {
        // Example: code 0 with a 4000x3000 origin gives 1.3333, and code 1 gives 0.5625. Every
        // value is width over height.
        when (bean.selectRatio) {
            0 -> {
                return if (bean.originHeight != 0) {
                    bean.originWidth * 1.0f / bean.originHeight
                } else 0.0f
            }
            1 -> return 9.0f / 16f
            2 -> return 3.0f / 4f
            3 -> return 1.0f
            4 -> return 1.33f
            5 -> return 1.7777f
            else -> return 0.0f
        }

    }

    constructor(
            context: Context,
            pathList: List<PublishImageBean>,
            index: Int,
            callback: Callback
    ) : super(context) {
        // Property initializers such as cropViews and mUiHandler have already run at this point,
        // so initView can replace cropViews.
        this.imageList = pathList
        this.currentIndex = index
        this.currentImage = pathList[index]
        this.callback = callback
        // The order matters. applyAspectRatios needs the crop views, and setSelectedRatio touches
        // the lateinit ratio icons, so initView must run first. The final onImageSelected calls
        // callback.onRatioChanged during construction, so the callback must already be able to
        // handle it.
        initView()
        applyAspectRatios()
        setSelectedRatio(imageList[currentIndex].selectRatio)
        onImageSelected(currentIndex, currentImage)
    }


    private fun loadCropImage(pissarroCropView: PissarroCropView?, bean: PublishImageBean) {
        // The target ratio is set before the bitmap arrives, so the crop frame follows the bean's
        // code regardless of load timing.
        pissarroCropView?.cropImageView?.targetAspectRatio = getAspectRatio(bean)

        val size = BitmapSizeUtil.getLoadedBitmapSize(context)

        // Code 0 works from the untouched original's size and path; any other code uses
        // bean.width, bean.height and bean.path.
        val originWidth = if (bean.selectRatio == 0) bean.originWidth else bean.width
        val originHeight = if (bean.selectRatio == 0) bean.originHeight else bean.height

        // Width is capped at the loaded-bitmap size and height is scaled to keep the source shape.
        // Example: a cap of 1080 with a 3000x4000 source gives displayW 1080 and displayH
        // 1080*4000/3000 = 1440, using integer division.
        val displayW = size.width.coerceAtMost(originWidth)
        val displayH = if (originWidth != 0) displayW * originHeight / originWidth else size.height
        // The loaded bitmap is delivered to BitmapLoadObserver together with the target crop view.
        ImageSupport.getImageBitmap(
                if (bean.selectRatio == 0) bean.originPath else bean.path,
                ImageOptions.Builder().override(displayW, displayH).build()
        )
                .subscribe(BitmapLoadObserver(this, pissarroCropView))
    }


    private fun addTitleView() {
        val titleView = CommonTitleView(context)
        titleView.setBackgroundColor(Color.TRANSPARENT)

        // 左侧按钮
        titleView.setLeftIcon(AppResources.DrawableRes2.icon_back_white)

        // 右侧文字
        titleView.setRightText(context.resources.getString(AppResources.StringRes2.sure))
        titleView.setRightTextColor(Color.WHITE)
        titleView.setRightTextBackground(DrawableFactory.getRoundRectShapeDrawable(UiStyles.dp8, UiStyles.confirmButtonColor))

        // Added after the crop views, which createCropViews inserts at child index 0, so the title
        // bar draws above them.
        this.addView(titleView, ViewGroup.LayoutParams.MATCH_PARENT, UiStyles.titleBarHeight)

        titleView.setRightTextListener(SureClickListener(this))
        // Setting the background again replaces the transparent color set at the start, so this
        // gradient is what shows.
        titleView.background = DrawableFactory.createOrientedGradient(
                intArrayOf(UiStyles.titleGradientStartColor, UiStyles.titleGradientEndColor),
                floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f),
                GradientDrawable.Orientation.TOP_BOTTOM
        )
    }

    private fun applyAspectRatios() {
        cropViews.indices
                .forEach { loadCropImage(cropViews[it], imageList[it]) }
    }

    private fun addCoverButton() {
        val drawableTop = UiViewFactory.impl.createSingleLineTextView(context, UiStyles.defaultTextColor, 14)
        drawableTop.gravity = Gravity.CENTER
        drawableTop.text = drawableTop.resources.getString(AppResources.StringRes2.set_cover)
        drawableTop.compoundDrawablePadding = UiStyles.iconTextPadding
        // setCompoundDrawables uses the drawable's own bounds, so they are set here to
        // smallIconSize. The icon sits at the left of the text.
        val drawable = resources.getDrawable(AppResources.DrawableRes2.ic_qp_unselect)
        drawable.setBounds(0, 0, UiStyles.smallIconSize, UiStyles.smallIconSize)
        drawableTop.setCompoundDrawables(drawable, null, null, null)

        val frameLayout = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UiStyles.titleBarHeight)
        frameLayout.gravity = 65
        this.addView(drawableTop, frameLayout)

        drawableTop.setOnClickListener(ResetClickListener(this))

        // Kept so that setCoverButton and setCoverShow can change this view later.
        coverButton = drawableTop
    }

    private fun addBottomPanel() {
        val bottomView = LinearLayout(context)
        bottomView.orientation = LinearLayout.VERTICAL
        val shapeDrawable = DrawableFactory.getRoundRectShapeDrawable(UiStyles.dp12, UiStyles.dp12, 0, 0, UiStyles.panelBackgroundColor)
        bottomView.background = shapeDrawable
        val frameLayout = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiStyles.bottomPanelHeight)
        frameLayout.gravity = Gravity.BOTTOM
        this.addView(bottomView, frameLayout)

        // The panel is vertical, so the hint row with the apply-all button comes above the ratio
        // row.
        addHintText(bottomView)

        addRatioRow(bottomView)
    }


    /**
     * Writes the stored selectedRatio into every bean, not each bean's own code. Only the target
     * ratio changes; bitmaps are not reloaded, so each view keeps the source that loadCropImage
     * picked at construction.
     */
    fun updateCropRatios() {
        cropViews.indices.forEach {
            imageList[it].selectRatio = selectedRatio
            // Every view gets the current ratio. Under code 0 that is each image's own shape.
            cropViews[it]?.cropImageView?.targetAspectRatio = getAspectRatio(imageList[it])
            cropViews[it]?.cropImageView?.invalidate()
        }
    }

    private fun addApplyAllButton(relativeLayout: RelativeLayout) {
        val drawableTop = UiViewFactory.impl.createSingleLineTextView(context, UiStyles.defaultTextColor, 12)
        drawableTop.text = drawableTop.resources.getString(AppResources.StringRes2.apply_all)
        drawableTop.gravity = Gravity.CENTER_HORIZONTAL
        drawableTop.setPadding(UiStyles.dp8, UiStyles.dp5, UiStyles.dp8, UiStyles.dp5)
        drawableTop.background = DrawableFactory.createSolidRoundedGradient(Color.parseColor("#444444"), UiStyles.smallIconSize)

        val relativeLayoutLayoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Right-aligned with a margin inside the hint row, opposite the left-aligned hint text.
        relativeLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        relativeLayoutLayoutParams.rightMargin = UiStyles.horizontalMargin

        relativeLayout.addView(drawableTop, relativeLayoutLayoutParams)

        drawableTop.setOnClickListener(ImageCropConfirmClickListener(this))
    }

    /**
     * Each read builds a new params object, so the six ratio icons never share one instance.
     */
    private val ratioLp: LinearLayout.LayoutParams
        get() {
            val linearLayoutLayoutParams = LinearLayout.LayoutParams(UiStyles.ratioIconSize, UiStyles.ratioIconSize)
            linearLayoutLayoutParams.leftMargin = UiStyles.ratioIconMargin
            linearLayoutLayoutParams.rightMargin = UiStyles.ratioIconMargin
            return linearLayoutLayoutParams
        }

    /**
     * The crop views are created first, and because each is inserted at index 0, every overlay
     * added afterwards draws above them.
     */
    private fun initView() {
        setBackgroundColor(Color.BLACK)
        createCropViews()
        addTitleView()
        addCoverButton()
        addImageList(currentIndex)
        addBottomPanel()
    }

    private fun addRatioRow(bottomView: LinearLayout) {
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.HORIZONTAL
        val linearLayoutLayoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        linearLayoutLayoutParams.gravity = Gravity.CENTER_HORIZONTAL
        linearLayoutLayoutParams.topMargin = UiStyles.ratioRowTopMargin
        bottomView.addView(linearLayout, linearLayoutLayoutParams)

        // The icons are added in the order of the codes that updateRatioAlphas highlights for
        // them: 0, 1, 2, 3, 4, 5 from left to right.
        addOriginRatioView(linearLayout)
        addNineSixteenRatioView(linearLayout)
        addThreeRatioView(linearLayout)
        addOneRatioView(linearLayout)
        addFourRatioView(linearLayout)
        addSixteenNineRatioView(linearLayout)

    }

    private fun addOriginRatioView(ratioRow: LinearLayout) {
        val icon = ImageView(context)
        icon.setImageResource(AppResources.DrawableRes2.icon_ratio_origin)
        originRatioView = icon
        originRatioView.setOnClickListener(RatioZeroClickListener(this))
        ratioRow.addView(originRatioView, ratioLp)
    }

    private fun addNineSixteenRatioView(ratioRow: LinearLayout) {
        val icon = ImageView(context)
        icon.setImageResource(AppResources.DrawableRes2.icon_ratio_9_16)
        nineSixteenRatioView = icon
        nineSixteenRatioView.setOnClickListener(RatioOneClickListener(this))
        ratioRow.addView(nineSixteenRatioView, ratioLp)
    }

    private fun addSixteenNineRatioView(ratioRow: LinearLayout) {
        val icon = ImageView(context)
        icon.setImageResource(AppResources.DrawableRes2.icon_ratio_16_9)
        sixteenNineRatioView = icon
        sixteenNineRatioView.setOnClickListener(RatioFiveClickListener(this))
        ratioRow.addView(sixteenNineRatioView, ratioLp)
    }

    private fun addThreeRatioView(ratioRow: LinearLayout) {
        val icon = ImageView(context)
        icon.setImageResource(AppResources.DrawableRes2.icon_ratio_3_4)
        threeRatioView = icon
        threeRatioView.setOnClickListener(RatioTwoClickListener(this))
        ratioRow.addView(threeRatioView, ratioLp)
    }

    private fun addOneRatioView(ratioRow: LinearLayout) {
        val icon = ImageView(context)
        icon.setImageResource(AppResources.DrawableRes2.icon_ratio_1_1)
        oneRatioView = icon
        ratioRow.addView(oneRatioView, ratioLp)
        oneRatioView.setOnClickListener(RatioThreeClickListener(this))
    }

    private fun addFourRatioView(ratioRow: LinearLayout) {
        val icon = ImageView(context)
        icon.setImageResource(AppResources.DrawableRes2.icon_ratio_4_3)
        fourRatioView = icon
        ratioRow.addView(fourRatioView, ratioLp)
        fourRatioView.setOnClickListener(RatioFourClickListener(this))
    }

    private fun addHintText(bottomView: LinearLayout) {
        // hint text
        val hintLayout = RelativeLayout(context)
        val hintLayoutLayoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        hintLayoutLayoutParams.topMargin = UiStyles.hintTopMargin
        hintLayoutLayoutParams.leftMargin = UiStyles.horizontalMargin
        bottomView.addView(hintLayout, hintLayoutLayoutParams)
        val hintIcon = UiViewFactory.impl.createSingleLineTextView(context, UiStyles.defaultTextColor, 12)
        // getText keeps any styling in the string resource, unlike getString.
        hintIcon.text = hintIcon.resources.getText(AppResources.StringRes2.please_select_suitable_ratio)
        val hintIconLayoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        hintIconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        hintLayout.addView(hintIcon, hintIconLayoutParams)

        // The apply-all button shares this RelativeLayout with the hint text.
        addApplyAllButton(hintLayout)
    }

    private fun addImageList(index: Int) {
        val recyclerView = RecyclerView(context)
        imageListLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.layoutManager = imageListLayoutManager
        val flp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UiStyles.imageListHeight)
        flp.topMargin = UiStyles.ratioIconSize
        flp.bottomMargin = UiStyles.imageListBottomMargin
        flp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        this.addView(recyclerView, flp)

        imageListRecyclerView = recyclerView
        // This view is passed as the adapter's ItemCallback, and index marks the starting image.
        recyclerView.adapter = CropListAdapter(imageList, index, this)
    }

    /**
     * Affects only the current image. The new code is stored, highlighted, written to that bean
     * and applied as its view's target ratio. The bitmap is not reloaded.
     */
    fun setSelectedRatio(ratio: Int) {
        selectedRatio = ratio
        updateRatioAlphas(selectedRatio)

        // Writing the code into the bean is what makes getCroppedBitmap and getAspectRatio see the
        // new choice for this image.
        imageList[currentIndex].selectRatio = selectedRatio
        cropViews[currentIndex]?.cropImageView?.targetAspectRatio = getAspectRatio(imageList[currentIndex])
        cropViews[currentIndex]?.cropImageView?.invalidate()
    }

    /**
     * Codes 0 to 5 each light exactly one icon at full alpha and dim the rest to half. Any other
     * code dims all six.
     */
    private fun updateRatioAlphas(ratio: Int) {

        oneRatioView.alpha = if (ratio == 3) 1.0f else 0.5f
        threeRatioView.alpha = if (ratio == 2) 1.0f else 0.5f
        fourRatioView.alpha = if (ratio == 4) 1.0f else 0.5f
        originRatioView.alpha = if (ratio == 0) 1.0f else 0.5f
        sixteenNineRatioView.alpha = if (ratio == 5) 1.0f else 0.5f
        nineSixteenRatioView.alpha = if (ratio == 1) 1.0f else 0.5f
    }

    override fun onImageSelected(position: Int, image: PublishImageBean) {
        currentIndex = position
        currentImage = image

        updateRatioAlphas(image.selectRatio)

        // Hidden crop views are made INVISIBLE rather than GONE, so they keep their layout and
        // loaded state while another image shows.
        cropViews.indices.forEach { cropViews[it]?.visibility = if (position == it) View.VISIBLE else View.INVISIBLE }
        callback.onRatioChanged(position)

        // Centers the selected thumbnail after a 100 ms delay on the main thread. A new selection
        // does not cancel an earlier pending post.
        mUiHandler.postDelayed(CenterScrollRunnable(this, position), 100)
    }

    // 获取当前裁剪的bitmap
    fun getCroppedBitmap(position: Int): Bitmap? {
        // Code 0 returns null so the caller can keep the original image. Otherwise the crop view
        // supplies the bitmap. An out-of-range position throws from imageList.
        return if (imageList[position].selectRatio == 0) {
            null
        } else cropViews[position]?.croppedBitmap
    }

    // 设置是否是封面
    fun setCoverButton(isCover: Boolean) {
        val drawable = if (isCover) AppResources.DrawableRes2.ic_qp_selected else AppResources.DrawableRes2.ic_qp_unselect
        // Uses the drawable's intrinsic bounds, so after this call the icon takes its natural size
        // instead of the smallIconSize set in addCoverButton.
        coverButton.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(drawable), null, null, null)
    }

    // 是否显示设置封面
    fun setCoverShow(isShow: Boolean) {
        // GONE removes the button from layout entirely, not just from view.
        coverButton.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    private fun createCropViews() {
        // One crop view per image, even for images never selected, so every bitmap is loaded up
        // front by applyAspectRatios.
        cropViews = arrayOfNulls(imageList.size)
        cropViews.indices
                .forEach {
                    val photoCropView = PissarroCropView(context, null)
                    photoCropView.setPadding(UiStyles.horizontalMargin, 0, UiStyles.horizontalMargin, 0)

                    val overlayView = photoCropView.overlayView
                    overlayView.freestyleCropMode = 2

                    // The image is kept covering the crop bounds and scaled with FIT_XY.
                    photoCropView.cropImageView.imageToWrapCropBounds = true
                    photoCropView.cropImageView.scaleType = ImageView.ScaleType.FIT_XY

                    val frameLayout = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    frameLayout.bottomMargin = UiStyles.cropBottomMargin
                    // Inserting at index 0 puts each new view below the previously added ones, so
                    // image 0's view ends on top. Only visibility, set in onImageSelected, decides
                    // which one is seen.
                    this.addView(photoCropView, 0, frameLayout)
                    cropViews[it] = photoCropView
                }
    }

    /**
     * Implemented by the host screen. Of its methods, only onRatioChanged is called from this
     * class's own methods, from onImageSelected.
     */
    interface Callback {
        fun onRatioChanged(position: Int)

        fun onLoadError(error: String)

        fun onApplyAllRatio()

        fun onSetCover()

        fun onSureButtonClick()

    }

    companion object
}

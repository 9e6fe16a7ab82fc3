/*
 * Shows the user-chosen cover image as a 48dp thumbnail, with a translucent "change" label on top,
 * and remembers the chosen path. setPath is the only writer of both the path and isImageSet. An
 * empty path clears both. Any other path sets both and loads the image into the view with Glide.
 * The view is built once per presenter and returned by getView. Taps on the label go to an
 * AlbumViewClickListener built with the view, which exposes the presenter through owner.
 */
package com.taobao.tixel.pibusiness.cover.tab

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder

class CoverSelectAlbumPresenter(context: Context, mBaseEnv : EditorModelHolder) : BasePresenter2(context) {
    val baseEnv =  mBaseEnv
    //当前view
    private val albumView = CoverSelectAlbumView(context)
    /**
     * An empty string means no image has been chosen, and isImageSet is then false.
     */
    private var mPath = ""
    var isImageSet = false
            private set

    fun getPath(): String {
        return mPath
    }

    fun setPath(path: String) {
        if (TextUtils.isEmpty(path)) {
            this.isImageSet = false
            // Clearing resets only the state; the image already loaded into imageView stays
            // visible.
            this.mPath = ""
        } else {
            this.isImageSet = true
            this.mPath = path
            // The load uses the presenter's context and targets the view's own ImageView, so a
            // later call replaces the shown image.
            Glide.with(mContext).load(path).into(albumView.imageView)
        }
    }


    override fun getView(): View {
        return albumView
    }

    //生命周期函数
    override fun onCreate(){
        super.onCreate()

    }

    //生命周期函数
    override fun onDestroy(){
        super.onDestroy()
    }




    inner class CoverSelectAlbumView(context: Context) : FrameLayout(context) {
        /**
         * This gives the click listener a route from the view back to this presenter.
         */
        val owner: CoverSelectAlbumPresenter
            get() = this@CoverSelectAlbumPresenter
        val imageView: ImageView = ImageView(context)
        val text: TextView = UiViewFactory.impl.createSingleLineTextView(context, Color.WHITE, 11)

        init {

            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            addView(imageView, FrameLayout.LayoutParams(UiStyles.dimen48dp, UiStyles.dimen48dp, Gravity.CENTER))

            text.gravity = Gravity.CENTER
            text.setOnClickListener(AlbumViewClickListener(this))
            text.setText(AppResources.StringRes2.cover_select_album_change)
            text.setBackgroundColor(UiStyles.colorHex99000000)
            // The label has the same size and centering as the image, so it fully covers it and
            // its dark background dims the picture.
            addView(text, FrameLayout.LayoutParams(UiStyles.dimen48dp, UiStyles.dimen48dp, Gravity.CENTER))
        }

    }

}

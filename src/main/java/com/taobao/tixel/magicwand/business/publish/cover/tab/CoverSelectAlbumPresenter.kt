/*
 * Shows a cover image picked from the album and lets the user ask to pick another. The presenter
 * owns one CoverSelectAlbumView and returns it from getView. loadPath stores the path, sets
 * hasPath, and has Glide load that path into the view's ImageView. The view puts a label over the
 * image, and tapping the label calls mCallback.onManualSelectCoverClick. Every method first checks
 * its class's $ipChange hook and, if one is set, returns the hook's result instead of running its
 * own body.
 */
package com.taobao.tixel.magicwand.business.publish.cover.tab

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.android.alibaba.ip.runtime.IpChange
import com.bumptech.glide.Glide
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.magicwand.business.publish.cover.ICoverSelectContract
import com.taobao.tixel.magicwand.common.constants.DimenConst
import com.taobao.tixel.magicwand.common.view.ViewFactory

/**
 * 封面选择 - 相册 Presenter
 */
class CoverSelectAlbumPresenter(context: Context, private val mCallback: ICoverSelectContract.IPresenter) : BasePresenter2(context) {

    /**
     * Built once at construction. It gets this presenter so the label's click handler can reach
     * mCallback.
     */
    private val albumView = CoverSelectAlbumView(this, context)

    /**
     * Stays "" until loadPath runs.
     */
    private var path = ""
    /**
     * Tracked apart from path, so loadPath("") still sets this to true.
     */
    private var hasPath = false

    fun getHasPath(): Boolean {
        val ipChange = `$ipChange`
        return if (ipChange is IpChange) {
            ipChange.`ipc$dispatch`("9688298d", *arrayOf(this)) as Boolean
        } else hasPath
    }

    fun getPath(): String {
        val ipChange = `$ipChange`
        return if (ipChange is IpChange) {
            ipChange.`ipc$dispatch`("1f56e13e", *arrayOf(this)) as String
        } else path
    }

    override fun getView(): View {
        val ipChange = `$ipChange`
        return if (ipChange is IpChange) {
            ipChange.`ipc$dispatch`("576a35e4", *arrayOf(this)) as View
        } else albumView
    }

    /**
     * When the hook is set, super.onCreate() is skipped entirely; the same holds for onDestroy
     * below.
     */
    override fun onCreate() {
        val ipChange = `$ipChange`
        if (ipChange is IpChange) {
            ipChange.`ipc$dispatch`("18a7a6c2", *arrayOf(this))
            return
        }
        super.onCreate()
    }

    override fun onDestroy() {
        val ipChange = `$ipChange`
        if (ipChange is IpChange) {
            ipChange.`ipc$dispatch`("a6532022", *arrayOf(this))
            return
        }
        super.onDestroy()
    }

    fun loadPath(path: String) {
        val ipChange = `$ipChange`
        if (ipChange is IpChange) {
            ipChange.`ipc$dispatch`("41261adf", *arrayOf(this, path))
            return
        }
        // Both fields are set before the Glide request is made, so they reflect the last requested
        // path even if the image fails to load.
        hasPath = true
        this.path = path
        // Uses the presenter's mContext and targets the ImageView owned by albumView.
        Glide.with(mContext).load(path).into(albumView.getImageView())
    }

    companion object {
        // Hot-patch dispatch hook; when set, calls are forwarded to it.
        @JvmField
        @Volatile
        @Transient
        var `$ipChange`: IpChange? = null
    }

    class CoverSelectAlbumView(private val presenter: CoverSelectAlbumPresenter, context: Context) : FrameLayout(context) {

        private val imageView: ImageView = ImageView(context)
        /**
         * White text at size 11, created through ViewFactory.
         */
        private val label: TextView = ViewFactory.createTextView(context, Color.WHITE, 11)

        val text: TextView
            get() {
                // Inside this nested class, $ipChange means the view's own companion hook, not the
                // presenter's.
                val ipChange = `$ipChange`
                return if (ipChange is IpChange) {
                    ipChange.`ipc$dispatch`("a499731e", *arrayOf(this)) as TextView
                } else label
            }

        init {
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            // CENTER_CROP fills the square and crops whatever does not fit.
            addView(imageView, LayoutParams(DimenConst.LAYOUT_SIZE, DimenConst.LAYOUT_SIZE, Gravity.CENTER))

            label.setGravity(Gravity.CENTER)
            label.setOnClickListener { presenter.mCallback.onManualSelectCoverClick() }
            label.setText(R.string.cover_select_album_change)
            label.setBackgroundColor(DimenConst.LABEL_BACKGROUND_COLOR)
            // The label has the same size and gravity as the image and is added after it, so it
            // sits exactly over the image.
            addView(label, LayoutParams(DimenConst.LAYOUT_SIZE, DimenConst.LAYOUT_SIZE, Gravity.CENTER))
        }

        fun getImageView(): ImageView {
            val ipChange = `$ipChange`
            return if (ipChange is IpChange) {
                ipChange.`ipc$dispatch`("5c716d3f", *arrayOf(this)) as ImageView
            } else imageView
        }

        companion object {
            // Hot-patch dispatch hook; when set, calls are forwarded to it.
            @JvmField
            @Volatile
            @Transient
            var `$ipChange`: IpChange? = null
        }
    }
}

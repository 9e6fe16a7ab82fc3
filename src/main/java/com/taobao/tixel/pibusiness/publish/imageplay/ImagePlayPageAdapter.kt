/*
 * Pager adapter that shows one Glide-loaded ImageView per path in imageList and forwards taps on
 * any page to an optional listener. Each page view is created fresh in instantiateItem and removed
 * in destroyItem. Because getItemPosition returns POSITION_NONE, every page is rebuilt after
 * notifyDataSetChanged.
 */
package com.taobao.tixel.pibusiness.publish.imageplay

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import java.util.LinkedList
import java.util.Queue

class ImagePlayPageAdapter(
    var imageList: List<String>,
    private val listener: ImagePlayPageAdapter.PageActionListener?
) : PagerAdapter() {
    private val recycleQueue: Queue<View> = LinkedList()

    fun clearCache() {
        recycleQueue.clear()
    }

    override fun getCount(): Int {
        return imageList.size
    }


    // Forces every page to be recreated on notifyDataSetChanged
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
    }

    /**
     * The returned view itself serves as the page key, which isViewFromObject then compares
     * against.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imagePath = imageList[position]
        val holder = ImageItemHolder(container.context)
        val view: View = holder.mImageView
        // With a null listener, taps do nothing.
        view.setOnClickListener { listener?.onImageClick() }
        holder.loadImage(imagePath)
        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view == o
    }

    interface PageActionListener {
        fun onImageClick()
    }

    private class ImageItemHolder(context: Context) {
        val mImageView: ImageView = ImageView(context)

        fun loadImage(imagePath: String) {
            // Glide.with(view) ties the request to the view's lifecycle. The path may be a local
            // file or a URL, as Glide's load accepts.
            Glide.with(mImageView)
                .load(imagePath)
                .into(mImageView)
        }
    }

}

/*
 * Shows a row of image thumbnails and marks one position as selected. getItemViewType compares
 * each position with selectedPosition, and onCreateViewHolder turns that type into a cell size:
 * the selected image is larger than the others. onBindViewHolder loads each image by its path and
 * sends taps to the ItemCallback. setSelectedPosition changes the shared selection state and
 * rebinds every item.
 */
package com.taobao.tixel.pibusiness.publish.imagecrop

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.taobao.taopai.embed.ImageSupport
import com.taobao.tixel.pibusiness.publish.bean.PublishImageBean
import com.taobao.tixel.pifoundation.util.Dimens
import com.taobao.tixel.piuikit.common.CommonViewHolder
import com.taobao.tixel.piuikit.roundimg.RoundedImageView

class CropListAdapter(
    var images: List<PublishImageBean>,
    private var selectedPosition: Int,
    val callback: ItemCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The activity or presenter implements this to learn which thumbnail was tapped; the adapter
     * does not change its own selection on a tap.
     */
    interface ItemCallback {
        fun onImageSelected(position: Int, bean: PublishImageBean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View?
        when (viewType) {
            // Type 0 is the selected item: a 42dp image inside a cell 50dp wide and 42dp tall.
            0 -> {
                view = ImageItemView(parent.context, Dimens.dimen42dp)
                view.layoutParams = ViewGroup.LayoutParams(Dimens.dimen50dp, Dimens.dimen42dp)
            }
            // Type 1 is an unselected item: a 32dp image inside a cell 40dp wide. The cell keeps
            // the same 42dp height, so the row height does not change.
            1 -> {
                view = ImageItemView(parent.context, Dimens.dimen32dp)
                view.layoutParams = ViewGroup.LayoutParams(Dimens.dimen40dp, Dimens.dimen42dp)
            }
            else -> view = null
        }
        return CommonViewHolder(view!!)
    }

    override fun getItemViewType(position: Int): Int {
        // For example, with selectedPosition 2, position 2 gets type 0 and position 3 gets type 1.
        return if (position == selectedPosition) 0 else 1
    }

    override fun getItemCount(): Int {
        return images.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemView is ImageItemView) {
            ImageSupport.setImagePath((holder.itemView as ImageItemView).getImageView(), images[position].path)
        }
        // The listener captures the position that was bound, so a tap reports that index together
        // with its bean.
        holder.itemView.setOnClickListener { callback.onImageSelected(position, images[position]) }
    }

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        // A full refresh is needed because the old and new selected items both change view type,
        // and the cell size is fixed when the view is created.
        notifyDataSetChanged()
    }

    private class ImageItemView(context: Context, size: Int) : FrameLayout(context) {
        private val imageView: RoundedImageView = RoundedImageView(context)

        init {
            imageView.setCornerRadius(Dimens.dimen4dp.toFloat())
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            // The image is square, bottom-aligned, with 4dp side margins, so 4+42+4 fills the 50dp
            // cell and 4+32+4 fills the 40dp cell.
            this.addView(imageView, FrameLayout.LayoutParams(size, size).apply {
                gravity = Gravity.BOTTOM
                leftMargin = Dimens.dimen4dp
                rightMargin = Dimens.dimen4dp
            })
        }

        fun getImageView(): RoundedImageView {
            return imageView
        }
    }
}

/*
 * Builds bottom sheet content that lists menu items above a cancel button. The constructor stores
 * the listener and list, then initView builds a vertical panel holding a RecyclerView of
 * BottomMenuItemView rows and a rounded cancel view. Row taps report the item's key through
 * Listener.onItemClick, and the cancel view calls onCancelClick. A null listener makes both taps
 * do nothing. setData swaps the list and redraws all rows.
 */
package com.taobao.tixel.pibusiness.common.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory

class BottomMenuView(context: Context, list: List<MenuItem2>?, listener: Listener?) :
    FrameLayout(context) {

    private val listener: Listener?
    private var mRecyclerView: RecyclerView? = null
    /**
     * This runs before the init block, since Kotlin runs property initializers and init blocks in
     * declaration order.
     */
    private val adapter: NormalAdapter = NormalAdapter()

    init {
        this.listener = listener
        // The list is given before initView attaches the adapter, so no change notification is
        // needed here.
        adapter.setData(list)
        initView()
    }

    private fun initView() {
        val panelView = LinearLayout(context)
        panelView.orientation = LinearLayout.VERTICAL
        panelView.setBackgroundResource(AppResources.drawable.bottom_menu_dialog_bg)
        addView(panelView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val recyclerView = RecyclerView(context)
        mRecyclerView = recyclerView
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.topMargin = UiStyles.contentMargin
        panelView.addView(recyclerView, lp)
        val cancelView = UiViewFactory.impl.createSingleLineTextView(context, UiStyles.colorHexCCFFFFFF, 18)
        cancelView.setText(AppResources.string.cancel)
        cancelView.gravity = Gravity.CENTER
        cancelView.background = DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex313233, UiStyles.menuCornerRadius)
        cancelView.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // This refers to the listener property, because constructor parameters are not
                // visible inside member functions.
                listener?.onCancelClick()
            }

        })
        val cancelLp = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiStyles.itemInset)
        cancelLp.topMargin = UiStyles.dp8
        cancelLp.bottomMargin = UiStyles.contentMargin
        cancelLp.leftMargin = UiStyles.dp12
        cancelLp.rightMargin = UiStyles.dp12
        panelView.addView(cancelView, cancelLp)
    }

    fun setData(list: List<MenuItem2>?) {
        adapter.setData(list)
        // notifyDataSetChanged rebinds every row, so a changed selection or subtitle shows even if
        // the item count is unchanged.
        adapter.notifyDataSetChanged()
    }

    interface Listener {
        fun onCancelClick()
        fun onItemClick(key: String?)
    }

    /**
     * The defaults of false and "" give an unchecked row with no subtitle, which
     * BottomMenuItemView lays out vertically centered.
     */
    class MenuItem2 constructor(
        val key: String,
        val name: String,
        val isSelected: Boolean = false,
        val subTitle: String = "",
        val icon: Int = 0,
    )

    inner class NormalAdapter : RecyclerView.Adapter<NormalAdapter.VH>() {
        private var items: List<MenuItem2>? = null
        fun setData(items: List<MenuItem2>?) {
            this.items = items
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            // Every holder wraps a BottomMenuItemView, which is what lets VH cast its view without
            // a check.
            val view = BottomMenuItemView(context)
            view.setLayoutParams(
                RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
            )
            return VH(view)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val items = items
            // Binding is skipped when no list is set or the position is past its end, which leaves
            // the row's previous content.
            if (null == items || items.size <= position) {
                return
            }
            val menuItemView: BottomMenuItemView = holder.menuItemView
            menuItemView.setData(items.get(position))
            // The listener captures the list and position of this bind, and a later setData
            // rebinds the row and replaces it.
            holder.itemView.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    listener?.onItemClick(items.get(position).key)
                }

            })
        }

        override fun getItemCount(): Int {
            // A null list counts as zero rows.
            return if (null == items) 0 else items!!.size
        }

        inner class VH(v: View) :
            RecyclerView.ViewHolder(v) {
            val menuItemView: BottomMenuItemView

            init {
                menuItemView = v as BottomMenuItemView
            }
        }
    }


}

/*
 * A vertical RecyclerView that lists SettingItem rows through a MultiTypeAdapter with
 * SettingItemBinder registered. The owner supplies rows with setItems and a click handler with
 * setCallback. Binders read the handler back through getItemCallback, so it may be swapped or set
 * to null at any time.
 */
package com.taobao.tixel.magicwand.business.shoot.common.settings

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import me.drakeet.multitype.MultiTypeAdapter

class SettingsContainer(context: Context) : RecyclerView(context) {
    private val adapter = MultiTypeAdapter()
    private var callback: ((Int) -> Unit)? = null

    init {
        setPadding(0, ThemeConstants.dp12, 0, ThemeConstants.dimen27Dp)
        layoutManager = LinearLayoutManager(context)

        setAdapter(adapter)
        setHasFixedSize(true)
        // Every row gets a top gap, including the first, which adds to the container's top
        // padding.
        addItemDecoration(object : ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
                outRect.top = ThemeConstants.dimen15Dp
            }
        })

        adapter.register(SettingItem::class.java, SettingItemBinder(this))
    }

    fun setItems(itemList: List<SettingItem>) {
        adapter.run { setItems(itemList) }
        // The adapter's setItems only swaps the list, so this full notify is what redraws the
        // rows.
        adapter.notifyDataSetChanged()
    }

    fun setCallback(callback: ((Int) -> Unit)?) {
        this.callback = callback
    }

    internal fun getItemCallback(): ((Int) -> Unit)? {
        return callback
    }
}

/*
 * Vertical RecyclerView that lists SettingItem rows. It registers SettingItemBinder with itself,
 * so row clicks come back through callback with the row position. Callers replace the whole list
 * with updateItems.
 */
package com.taobao.tixel.pibusiness.shoothigh.common.settings

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.pifoundation.util.style.UiStyles
import me.drakeet.multitype.MultiTypeAdapter

class SettingsContainer(context: Context) : RecyclerView(context) {
    private val multiTypeAdapter: MultiTypeAdapter = MultiTypeAdapter()
    var callback: ((Int) -> Unit)? = null

    fun updateItems(data: List<SettingItem>) {
        multiTypeAdapter.setItems(data)
        // The whole list is swapped, so every row is redrawn instead of computing a diff.
        multiTypeAdapter.notifyDataSetChanged()
    }

    init {
        setPadding(0, UiStyles.dp12, 0, UiStyles.dimen27dp)
        layoutManager = LinearLayoutManager(context)
        adapter = multiTypeAdapter
        setHasFixedSize(true)

        // Each row, including the first, gets a 15dp top gap, which is added to the 12dp top
        // padding.
        addItemDecoration(object : ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
                outRect.top = UiStyles.dimen15dp
            }
        })

        multiTypeAdapter.register<Any>(SettingItem::class.java, SettingItemBinder(this))
    }
}

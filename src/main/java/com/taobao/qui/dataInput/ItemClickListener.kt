package com.taobao.qui.dataInput

import android.view.View
import com.taobao.qui.basic.QNUITag

internal class ItemClickListener(
    private val layout: QNUISelectGroupGridLayout,
    private val tag: QNUITag,
    private val items: List<QNUISelectGroupGridLayout.SelectItem>,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (tag.isSelected()) {
            tag.setSelected(false)
            layout.items.remove(items[index])
            if (!layout.multiSelect && tag == layout.selectedTag) {
                layout.selectedTag = null
            }
        } else {
            if (!layout.multiSelect) {
                layout.selectedTag?.setSelected(false)
                layout.items.clear()
            }
            tag.setSelected(true)
            layout.items.add(items[index])
            layout.selectedTag = tag
        }
        layout.selectListener?.onSelectChanged(layout.items)
    }
}

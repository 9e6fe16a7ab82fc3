/*
 * Data-overview card: a horizontal RecyclerView under the base card's header row. Kotlin runs the
 * base construction, then the init block (which creates the list and sets the right text), and
 * only then the constructor body, which adds the list. initView must stay in the constructor body,
 * because the list does not exist earlier. The adapter is supplied from outside through
 * setAdapter.
 */
package com.taobao.tixel.pibusiness.main.sub

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pifoundation.util.style.UiStyles

/**
 *
 * @ClassName MyDataView
 */
class MyDataView : BaseSubItemView {

    constructor(context: Context) : super(context) {
        initView()
    }

    private val recyclerView: RecyclerView

    init {
        recyclerView = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context).apply {
                // Horizontal orientation lays the adapter's quarter-width cells out in a single
                // row.
                orientation = LinearLayoutManager.HORIZONTAL

            }
        }
        setRightText(ResourceUtil.getString(R.string.see_all))
    }

    private fun initView() {
        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.apply {
            // dp44 places the list below the title row, which starts at dp12.
            topMargin = UiStyles.dp44
            leftMargin = UiStyles.dimen16dp
            rightMargin = UiStyles.dimen16dp
            bottomMargin = UiStyles.dimen16dp
        }
        addView(recyclerView, params)
    }

    override fun getTitleText(): String {
        return ResourceUtil.getString(R.string.data_overview)
    }

    override fun loadData() {

    }

    /**
     * The parameter type matches MyDataAdapter's declared holder type.
     */
    fun setAdapter(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
        recyclerView.adapter = adapter
    }

}

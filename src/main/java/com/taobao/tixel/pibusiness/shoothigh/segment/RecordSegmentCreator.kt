/*
 * Puts the base manager's own view inside a RecordSegmentView and returns that wrapper from
 * getView. Item views come from the open createRecordItemView hook, which wires each item back to
 * this manager rather than to the callback given at construction.
 */
package com.taobao.tixel.pibusiness.shoothigh.segment

import android.content.Context
import android.view.View
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean
import com.taobao.tixel.pibusiness.select.base.segment.BaseSegmentItemView
import com.taobao.tixel.pibusiness.select.base.segment.BaseSegmentManager
import com.taobao.tixel.pibusiness.select.base.segment.SegmentListener

/**
 * Segment manager that shows the segment list inside a [RecordSegmentView] and creates [RecordSegmentItemView] items.
 */
class RecordSegmentCreator(
    private val mContext: Context,
    mItemCallback: SegmentListener<LocalMediaShowBean>
) : BaseSegmentManager<RecordSegmentItemView, LocalMediaShowBean>(mContext, mItemCallback) {

    private val itemCallback: SegmentListener<LocalMediaShowBean> = mItemCallback
    /**
     * Set once in init and never cleared; it is what getView hands out.
     */
    private var recordView: RecordSegmentView? = null

    init {
        setUpRecordView(mContext)
    }

    private fun setUpRecordView(context: Context){
        recordView = RecordSegmentView(context)
        // Must call super.getView(): the override below returns recordView, which would add the
        // wrapper (still null here) instead of the base list view.
        recordView!!.addBottomAlignedView(super.getView())
    }

    override fun createItemView(context: Context, callback: SegmentListener<LocalMediaShowBean>): RecordSegmentItemView {
        return createRecordItemView(context,callback)
    }

     open fun createRecordItemView(context: Context, callback: SegmentListener<LocalMediaShowBean>): RecordSegmentItemView {
        // Ignores both parameters and uses the creator's own context, with the creator as
        // listener; BaseSegmentManager must therefore itself be a SegmentListener of
        // LocalMediaShowBean.
        return RecordSegmentItemView(mContext,this)
    }

    override fun getView(): View? {
        return recordView
    }
}

/*
 * Runnable that finds the presenter clip whose clipId equals the segment id, marks it selected and
 * reports it to the presenter; if no clip matches, nothing happens.
 */
package com.taobao.tixel.pibusiness.template.edit

import com.taobao.tixel.pibusiness.template.edit.textsegment.SegmentData

class SelectSegmentTask constructor(private val presenter: TemplateVideoEditPresenter,
                                    private val segment: SegmentData) : Runnable {

    override fun run() {
        presenter.clips.find { it.clipId == segment.id }?.let {
            it.isSelected = true
            presenter.onClipSelected(it)
        }
    }
}

/*
 * Confirms a segment delete by removing its clip from the media list and segment strip, refreshing
 * the duration and tracking the event.
 */
package com.taobao.tixel.magicwand.business.shoothigh

import android.view.View
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean
import com.taobao.tixel.magicwand.business.select.base.segment.Segment
import com.taobao.tixel.magicwand.business.shootcut.AnalyticsTracker

internal class DeleteClickListener(private val presenter: ShootHighPresenter, private val segment: Segment<LocalMediaShowBean>?) : View.OnClickListener {

    override fun onClick(v: View?) {
        presenter.recordState.removeMedia(segment?.data)
        presenter.segmentPresenter.removeSegment(segment)
        presenter.updateDuration()
        AnalyticsTracker.trackDeleteConfirm(segment?.index)

        // Only deleting the segment being previewed tears the preview down; other deletions leave
        // it playing.
        if (presenter.previewReady && presenter.selectedSegment == segment) {
            presenter.resetRecording()
        }
    }

}

/*
 * Clip of type 256 holding the progress bar's markers and a transform, spanning from 0 to a fixed
 * end time. setMarkers replaces the contents of the internal list and getMarkers returns that live
 * list. copyFrom builds fresh marker objects from each source marker's time, text and selection,
 * so a copy shares no marker objects with its source.
 */
package com.taobao.tixel.magicwand.business.edit.progress

import com.taobao.tixel.magicwand.business.edit.ClipTransform
import com.taobao.tixel.magicwand.business.edit.TransformProvider
import com.taobao.tixel.magicwand.business.edit.model.data.Clip

class ProgressDataModel: Clip(256), TransformProvider {
    class ProgressMarker(var timeUs: Long, var text: String, var isSelect: Boolean){
        var endTimeUs: Long = 0
    }
    private var markers: MutableList<ProgressMarker> = mutableListOf()

    init {
        startTimeUs = 0
        // 360,000,000,000 µs equals 100 hours.
        endTimeUs = 360000000000L
    }

    private val editInfo = ClipTransform()

    override fun getTransform(): ClipTransform {
        return editInfo
    }

    fun getMarkers(): List<ProgressMarker>{
        return markers
    }

    fun setMarkers(markerList: List<ProgressMarker>){
        // Clearing and refilling keeps the same list object that getMarkers hands out.
        markers.clear()
        markers.addAll(markerList)
    }

    override fun copyFrom(other: Clip) {
        super.copyFrom(other)
        if (other is ProgressDataModel){
            val newMarkers = mutableListOf<ProgressMarker>()
            other.markers.forEach {
                newMarkers.add(ProgressMarker(it.timeUs, it.text, it.isSelect))
            }
            markers = newMarkers
        }
    }

}

/*
 * Seeks the item's player when the user releases the seek bar, and sets the item's autoPlay flag
 * on while dragging and off after.
 */
package com.taobao.tixel.pibusiness.shopvideo

import android.widget.SeekBar

internal class ProgressSeekListener(private val itemView: ShopVideoItemView) :
    SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        itemView.autoPlay = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        itemView.seeked = true
        itemView.autoPlay = false
        val player = itemView.player
        // Treats progress as a share of 100: progress 25 with a duration of 8000 seeks to 2000.
        // With no player there is no seek.
        player?.run { this.seekTo((seekBar.progress * player.getDuring() / 100).toInt()) }
    }
}

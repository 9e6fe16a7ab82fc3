/*
 * Connects a seek bar to a video item. Touching the bar marks playback ended. Releasing it clears
 * that flag, marks the item seeked and seeks the player to the chosen percentage.
 */
package com.taobao.tixel.magicwand.business.shopvideo

import android.widget.SeekBar

class SeekBarChangeHandler(private val itemView: ShopVideoItemView) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        itemView.setEnded(true)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        itemView.setSeeked(true)
        itemView.setEnded(false)
        // With no player nothing is sought. For example, duration 20000 and progress 25 give
        // seekTo(5000).
        val player = itemView.playerOf()
        // Progress is a percentage of the total duration
        player?.seekTo((player.getDuring() * seekBar.progress / 100).toInt())
    }
}

/*
 * Shows the recently extracted tracks in a RecyclerView with a centered empty message. It plays a
 * tapped track through a MusicPlayer, and can either return a track to the calling Activity or
 * delete it. musicList is the adapter's backing list, so every change to it is followed by a
 * notify call. The selected flags on its items drive the row icons and mark the track being
 * played. Removals update the list and the view at once and are then persisted through
 * RecentExtractManager.
 */
package com.taobao.tixel.magicwand.business.edit.music.extract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taobao.taopai.business.music2.request.list.MusicInfo
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.music.MusicPlayer
import com.taobao.tixel.magicwand.common.dialog.builder.CommonDialogs
import com.taobao.tixel.magicwand.common.dialog.builder.DialogButtons
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.pifoundation.arch.BasePresenter

class RecentExtractPage(context: Context, private val manager: RecentExtractManager) : BasePresenter(context), RecentExtractAdapter.ItemActionListener {
    private val contentView = FrameLayout(mContext)
    val recyclerView: RecyclerView = RecyclerView(mContext)
    private val emptyView: TextView = ViewFactory.createSingleLineTextView(mContext, Color.WHITE, 14)
    private val player: MusicPlayer = MusicPlayer()
    private val musicList = ArrayList<MusicInfo>()
    private val adapter: RecentExtractAdapter = RecentExtractAdapter(musicList, this)

    init {
        initView()
    }

    private fun initView() {
        val layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        recyclerView.apply {
            setHasFixedSize(true)
            this.layoutManager = layoutManager
        }
        contentView.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        emptyView.apply {
            text = ResourceUtils.getString(R.string.extract_audio_empty)
        }
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        }
        contentView.addView(emptyView, layoutParams)
        emptyView.visibility = View.GONE
        recyclerView.adapter = adapter
    }

    fun updateMusicList(musics: List<MusicInfo>) {
        // An empty input only shows the empty message; musicList and the adapter keep any rows
        // they already had.
        if (musics.isNotEmpty()) {
            musicList.clear()
            musicList.addAll(musics)
            adapter.notifyDataSetChanged()
            emptyView.visibility = View.GONE
        } else {
            emptyView.visibility = View.VISIBLE
        }
    }

    override fun getView(): View = contentView

    override fun onExitScope() {
        super.onExitScope()
        // Acts only while something is playing: it stops playback and clears every selected flag,
        // so no row keeps the pause icon.
        if (player.isPlaying) {
            player.release()
            for (music in musicList) {
                music.selected = false
            }
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    override fun onItemClick(music: MusicInfo) {
        // Tapping the selected track stops it. Tapping another track marks only the items equal to
        // it as selected and starts playing it.
        if (music.selected) {
            music.selected = false
            recyclerView.adapter?.notifyDataSetChanged()
            player.release()
        } else {
            for (music1 in musicList) {
                music1.selected = music1 == music
            }
            recyclerView.adapter?.notifyDataSetChanged()
            player.play(music.filePath, PlaybackCompletionListener(this, music))
        }
    }

    override fun onItemLongClick(music: MusicInfo) {
        val intent = Intent().apply {
            // Tags the list item itself as coming from extraction, then returns it under
            // music_info, the same key ExtractAudioPage uses.
            music.dataFrom = "extract"
            putExtra("music_info", music)
        }
        (mContext as Activity).setResult(Activity.RESULT_OK, intent)
        (mContext as Activity).finish()
    }

    /**
     * 删除提取的调音
     */
    override fun onUseClick(music: MusicInfo) {
        // Only a confirmation is shown here; ItemClickListener receives the confirm action for
        // this music.
        val dialog = CommonDialogs.createCommonDialog(mContext)
        CommonDialogs.applyParams(dialog,
                DialogButtons.createConfirmDialog(dialog,
                        mContext.getString(R.string.confirm_delete_msg),
                        ItemClickListener(this, music)))
        dialog.show()
    }

    fun removeMusic(music: MusicInfo) {
        // Finds the item by equals, and an item not in the list changes nothing. E.g. removing B
        // from [A, B, C] gives index 1, notifyItemRemoved(1) and [A, C].
        val index = musicList.indexOf(music)
        if (index >= 0) {
            musicList.removeAt(index)
            recyclerView.adapter?.notifyItemRemoved(index)
            // The saved file is updated on a ThreadUtils task after the list has already changed.
            manager.removeMusicEntry(music)
            if (musicList.isEmpty()) {
                emptyView.visibility = View.VISIBLE
            }
        }
    }
}

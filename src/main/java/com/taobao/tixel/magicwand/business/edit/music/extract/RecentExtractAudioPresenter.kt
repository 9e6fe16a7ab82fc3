/*
 * Shows MusicInfo entries in a vertical RecyclerView inside a FrameLayout, with a centered text
 * shown when the list is empty. Tapping an entry toggles preview playback through AudioPlayHelper,
 * and tapping an unselected entry makes it the only selected one. Playback completion, or leaving
 * scope while playing, clears the selection flags. One action returns the entry to the calling
 * Activity as its result. Another asks for confirmation, then removes the entry both from the list
 * and from RecentExtractManager.
 */
package com.taobao.tixel.magicwand.business.edit.music.extract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taobao.taopai.business.music2.request.list.MusicInfo
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.music.AudioPlayHelper
import com.taobao.tixel.magicwand.common.dialog.hint.HintDialogConfigFactory
import com.taobao.tixel.magicwand.common.dialog.hint.HintDialogManager
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.pifoundation.arch.BasePresenter

import java.io.Serializable

class RecentExtractAudioPresenter(context: Context, val mManager: RecentExtractManager) :
        BasePresenter(context), RecentExtractAdapter.ItemActionListener {

    private var mContentView = FrameLayout(mContext)
    private var mRecyclerView = RecyclerView(mContext)
    private var mTvEmpty = ViewFactory.createSingleLineTextView(mContext, Color.WHITE, 14)
    private val mAudioPlayHelper = AudioPlayHelper()
    /**
     * Passed to the adapter below; this class only changes it in place and notifies the adapter
     * after each change.
     */
    private val mList = ArrayList<MusicInfo>()
    private val mAdapter = RecentExtractAdapter(mList, this)

    init {
        initView()
    }

    private fun initView() {
        val layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.layoutManager = layoutManager
        mContentView.addView(mRecyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        mTvEmpty.text = ResourceUtil.getString(R.string.extract_audio_empty)
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER }
        mContentView.addView(mTvEmpty, params)
        // Starts hidden; refreshData and delete are what make it visible.
        mTvEmpty.visibility = View.GONE

        mRecyclerView.adapter = mAdapter
    }

    override fun onExitScope() {
        super.onExitScope()
        // Release and selection reset happen only while something plays; otherwise the selected
        // flags are left untouched.
        if (mAudioPlayHelper.isPlaying) {
            mAudioPlayHelper.release()
            for (music in mList) {
                music.selected = false
            }
            mRecyclerView.adapter?.notifyDataSetChanged()
        }
    }

    override fun getView(): View {
        return mContentView
    }

    fun refreshData(list: List<MusicInfo>) {
        // An empty input keeps the current items in mList and only makes the empty text visible
        // over them.
        if (list.isNotEmpty()) {
            mList.clear()
            mList.addAll(list)
            mAdapter.notifyDataSetChanged()
            mTvEmpty.visibility = View.GONE
        } else {
            mTvEmpty.visibility = View.VISIBLE
        }
    }

    override fun onItemClick(music: MusicInfo) {
        if (music.selected) {
            music.selected = false
            mRecyclerView.adapter?.notifyDataSetChanged()
            mAudioPlayHelper.release()
        } else {
            // Selects just the tapped entry, so tapping B while A is selected leaves only B
            // selected before B starts playing.
            for (info in mList) {
                /*恢复其它选中的*/
                info.selected = info == music
            }
            mRecyclerView.adapter?.notifyDataSetChanged()
            // On natural end of playback, the entry is unselected and the rows are redrawn.
            mAudioPlayHelper.play(music.filePath, MediaPlayer.OnCompletionListener {
                music.selected = false
                mRecyclerView.adapter?.notifyDataSetChanged()
            })
        }
    }

    /**
     * mContext must be an Activity, or the cast throws. The caller reads the result under
     * "music_info", with dataFrom set to "extract". The adapter calls this from the "use" button.
     */
    override fun onItemLongClick(music: MusicInfo) {
        val intent = Intent()
        music.dataFrom = "extract"
        // The cast throws at runtime if MusicInfo is not Serializable.
        intent.putExtra("music_info", music as Serializable)
        (mContext as Activity).setResult(Activity.RESULT_OK, intent)
        (mContext as Activity).finish()
    }

    // The adapter calls this on a long press.
    override fun onUseClick(music: MusicInfo) {
        /*删除操作*/
        val dialog = HintDialogManager.createHintDialog(mContext)
        // The delete callback runs only from the dialog's confirm click, never directly from the
        // long press.
        val confirm = HintDialogConfigFactory.createHintConfig(dialog, mContext.getString(R.string.confirm_delete_msg), View.OnClickListener { delete(music) })
        HintDialogManager.updateHintDialogWithConfig(dialog, confirm)
        dialog.show()
    }

    fun delete(music: MusicInfo) {
        // indexOf uses equals, so an entry no longer in the list, for example one already deleted,
        // makes this a no-op.
        val index = mList.indexOf(music)
        if (index >= 0) {
            mList.removeAt(index)
            // Notifies only the removed position, before the manager drops its own record of the
            // entry.
            mRecyclerView.adapter?.notifyItemRemoved(index)
            mManager.removeMusicEntry(music)
            // Shows the empty text once the last entry has been deleted.
            if (mList.isEmpty()) {
                mTvEmpty.visibility = View.VISIBLE
            }
        }
    }
}

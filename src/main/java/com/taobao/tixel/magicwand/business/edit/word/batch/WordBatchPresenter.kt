/*
 * Builds and drives the batch caption list for one clip type. refreshData takes the clips of type
 * 8 from TrackOperatorManager and keeps those whose type2 matches. It fills the time gaps between
 * them with blank items and passes the list to WordBatchAdapter inside WordBatchView. A row tap
 * goes to the listener as a confirmation. onWordSelected deletes through the operator manager, in
 * the mode set by the view's only-delete flag, and then rebuilds the list. The flag is reloaded
 * from preferences on create and each time the view attaches.
 */
package com.taobao.tixel.magicwand.business.edit.word.batch

import android.content.Context
import android.view.View
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogBaseView
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.CommonViewHolder
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.magicwand.business.edit.EditTracker
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager
import com.taobao.tixel.magicwand.business.edit.word.WordItem
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.util.storage.PrefsHelper

class WordBatchPresenter(
        context: Context,
        private val operatorManager: TrackOperatorManager,
        private val clipType: Int,
        val listener: WordBatchListener
)
    : BasePresenter2(context),
        WordBatchListener {

    /**
     * This must be declared before view, which takes it as a constructor argument, because
     * property initializers run in order.
     */
    private val adapter = WordBatchAdapter(this)

    /**
     * Complete calls the outer listener's onCancel directly, so it closes the dialog the same way
     * as cancel. The trailing lambda reloads the only-delete flag each time the view is attached.
     */
    private val view = WordBatchView(mContext, clipType, adapter, listener::onCancel) {
        initConfig()
    }

    private fun initConfig() {
        // The preference key ends in clipType, so each type keeps its own flag. With no stored
        // value, the flag defaults to true only for clipType 7.
        view.setOnlyDelText(PrefsHelper.getBoolean(mContext, "word_batch_only_text" + clipType, clipType == 7))
    }

    override fun onWordSelected(clip: WordItem, position: Int) {
        // Deletes either by clip id alone, or passes the clip's start and end times so that
        // deleteWordAndVideo gets that time range.
        if (view.isOnlyDel) {
            operatorManager.deleteClip(clip.clipId)
        } else {
            operatorManager.deleteWordAndVideo(clip.clipId, clip.startTimeUs, clip.endTimeUs)
        }
        // The list is rebuilt at once so the removed clip and any changed gap show up. The tracker
        // gets the mode that was used.
        refreshData()
        EditTracker.reportBatchTextDelete(view.isOnlyDel, clip.text)
    }

    override fun onWordClick(clip: WordItem, position: Int) {
        listener.onClipConfirmed(clip)
    }

    override fun getView(): View {
        return view
    }

    override fun onCreate() {
        super.onCreate()
        initConfig()
        refreshData()
    }

    fun refreshData() {
        // The gap check below compares each clip's start with the end of the clip before it in
        // this order.
        val src = (operatorManager.getClipsOfType(8) as List<WordItem>).filter { clip -> clip.type2 == clipType }
        val data: MutableList<WordItem> = ArrayList()
        // time holds the previous clip's end in microseconds. It starts at 0, so a first clip that
        // begins after 100,000 µs gets a blank item in front of it.
        var time = 0L
        var selectedPos = 0
        for (pos in src.indices) {
            // gaps longer than 100 ms get an empty item
            if (src[pos].startTimeUs - time > 100000L) {
                // Example: clips at 50,000–1,000,000 and 1,500,000–2,000,000 µs get no blank
                // before the first, since 50,000 is not over 100,000. A blank spanning
                // 1,000,000–1,500,000 goes before the second, for three items in all.
                val placeholder = WordItem()
                placeholder.startTimeUs = time
                placeholder.endTimeUs = src[pos].startTimeUs
                data.add(placeholder)
            }
            data.add(src[pos])
            time = src[pos].endTimeUs
            if (src[pos].isSelected) {
                // This is stored after the add, so it holds the selected clip's index plus one,
                // and 0 means none is selected. If several clips are selected, the last one wins.
                selectedPos = data.size
            }
        }

        if (data.isNotEmpty()) {
            view.showContentView()
            view.hideEmptyView()
            adapter.setItems(data)
            // The count covers real clips only, not placeholder items.
            val title = String.format(ResourceUtil.getString(R.string.total_caption_title), src.size)
            view.setTitleText(title)
            // Subtracting one gives back the index. With nothing selected this gives -1, which
            // scrollToPosition ignores.
            view.scrollToPosition(selectedPos - 1)
        } else {
            // When no clip matches, the list is hidden and the empty text is shown instead.
            view.hideContentView()
            view.showEmptyView()
            view.setTitleText("")
            view.setEmptyText(ResourceUtil.getString(R.string.subtitles_empty))
        }
    }

    /**
     * The dialog implements this. The presenter calls onClipConfirmed on row taps and onCancel
     * from the complete button.
     */
    interface WordBatchListener {

        fun onClipConfirmed(clip: WordItem)

        fun onCancel()
    }
}


/**
 * Rows of the batch list: one per word clip (tap confirms it, the delete icon deletes it) and a
 * blank row for each gap between clips.
 */
class WordBatchAdapter(val callback: WordBatchListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * setItems fills this list, and getList hands out this same instance.
     */
    private val list: MutableList<WordItem> = ArrayList()

    fun setItems(items: List<WordItem>) {
        list.clear()
        list.addAll(items)
        // This is a full rebind, so every row's click listeners are rebuilt with current
        // positions.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Children are added in a fixed order, text at index 0 and the delete icon at index 1, and
        // onBindViewHolder reads them by index.
        val row = LinearLayout(parent.context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        val text = ViewFactory.createSingleLineTextView(parent.context, Color.WHITE, 14)
        row.addView(text, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val delete = ImageView(parent.context)
        delete.setImageResource(R.drawable.ic_delete)
        delete.scaleType = ImageView.ScaleType.CENTER
        row.addView(delete, LinearLayout.LayoutParams(ThemeConstants.dimen40Dp, ThemeConstants.dimen40Dp))
        row.setPadding(ThemeConstants.dimen16Dp, 0, ThemeConstants.dimen6Dp, 0)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.dimen40Dp)
        return CommonViewHolder(row)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = holder.itemView as LinearLayout
        val item = list[position]
        (row.getChildAt(0) as TextView).text = item.text
        val delete = row.getChildAt(1)
        // gap rows carry no text and offer no actions
        if (item.text.isNullOrEmpty()) {
            // INVISIBLE rather than GONE keeps the icon's 40dp slot. The listeners are cleared
            // because a recycled holder may still carry a word row's handlers.
            delete.visibility = View.INVISIBLE
            delete.setOnClickListener(null)
            row.setOnClickListener(null)
        } else {
            delete.visibility = View.VISIBLE
            delete.setOnClickListener(PositionClickListener(this, position))
            // The lambda captures position at bind time; notifyDataSetChanged in setItems rebinds
            // the rows so it stays current.
            row.setOnClickListener { callback.onWordClick(list[position], position) }
        }
    }

    /**
     * A static accessor for Java callers; it returns the live list, not a copy.
     */
    companion object {
        @JvmStatic
        fun getList(adapter: WordBatchAdapter): List<WordItem> = adapter.list
    }
}

/**
 * The batch panel: a title, a complete button, the "delete text only" switch and the list. The
 * switch is kept per mode (the clip type) in the preferences; onShown reads it again each time the
 * panel is shown.
 */
class WordBatchView(context: Context, private val mode: Int, adapter: WordBatchAdapter,
                    private val onComplete: () -> Unit, private val onShown: () -> Unit) : BottomDialogBaseView(context) {
    /**
     * The current only-delete flag. It is set through setOnlyDelText or the companion setter, and
     * the presenter reads it via isOnlyDel.
     */
    private var onlyDel = false
    private lateinit var onlyTextView: TextView
    private lateinit var listView: RecyclerView

    val isOnlyDel: Boolean
        get() = onlyDel

    /**
     * listView and onlyTextView are lateinit and get their values in getContentView. This block
     * relies on getContentView having run during base class construction; otherwise it throws
     * UninitializedPropertyAccessException.
     */
    init {
        showCompleteButton()
        hideCloseButton()
        listView.adapter = adapter
        onlyTextView.setOnClickListener(OnlyTextToggleListener(onlyTextView, this))
    }

    /**
     * There is no fixed title; the presenter sets one through setTitleText after each refresh.
     */
    override fun getTitleText(): String? = null

    override fun getContentView(): View {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        onlyTextView = ViewFactory.createSingleLineTextView(context, Color.WHITE, 14)
        onlyTextView.setText(R.string.word_batch_only_text)
        onlyTextView.compoundDrawablePadding = ThemeConstants.dimen6Dp
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ThemeConstants.dimen40Dp)
        lp.leftMargin = ThemeConstants.dimen16Dp
        onlyTextView.gravity = Gravity.CENTER_VERTICAL
        layout.addView(onlyTextView, lp)
        listView = RecyclerView(context)
        listView.layoutManager = LinearLayoutManager(context)
        // The list has a fixed height of twice dimen167Dp, whatever the item count.
        layout.addView(listView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.dimen167Dp * 2))
        return layout
    }

    /**
     * Every action result goes to onComplete, whatever its value.
     */
    override fun onActionClick(result: Int) {
        onComplete()
    }

    /**
     * onShown runs on every attach, so reattaching the panel reloads the flag from preferences.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onShown()
    }

    fun setOnlyDelText(onlyDelete: Boolean) {
        onlyDel = onlyDelete
        // The icon is the switch's only visual state: checked blue when on, unchecked white when
        // off.
        onlyTextView.setCompoundDrawablesWithIntrinsicBounds(if (onlyDel) R.drawable.icon_checked_blue else R.drawable.icon_uncheck_white, 0, 0, 0)
    }

    /**
     * Negative positions are skipped, such as the one refreshData passes when nothing is selected.
     */
    fun scrollToPosition(position: Int) {
        if (position >= 0) {
            listView.scrollToPosition(position)
        }
    }

    /**
     * Static accessors for Java callers. setOnlyDelFlag changes the flag without swapping the
     * switch icon, unlike setOnlyDelText.
     */
    companion object {
        @JvmStatic
        fun isOnlyDelFlag(view: WordBatchView): Boolean = view.onlyDel

        @JvmStatic
        fun setOnlyDelFlag(view: WordBatchView, onlyDelete: Boolean) {
            view.onlyDel = onlyDelete
        }

        @JvmStatic
        fun getMode(view: WordBatchView): Int = view.mode
    }
}

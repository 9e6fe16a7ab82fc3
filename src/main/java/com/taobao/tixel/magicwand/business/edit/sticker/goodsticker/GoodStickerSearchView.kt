/*
 * Builds the goods-sticker search screen as a FrameLayout with a rounded single-line search box at
 * the top, a clear icon drawn over the box's right end, a close label to its right, and a result
 * grid below. Typing, IME actions, taps and the deferred update are all passed to helper listener
 * objects that receive this view, so they can reach the internal editText and clearView. The grid
 * is a nested SearchRecyclerView whose height setExpanded switches between a collapsed and an
 * expanded size. Callers supply the grid's adapter through setAdapter.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.goodsticker

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.InputFilter
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.RecycleContainerBaseView
import com.taobao.tixel.magicwand.business.edit.sticker.StickerCallbacks.CollectCallback
import com.taobao.tixel.magicwand.business.edit.sticker.StickerCallbacks.GoodStickerSearchListener
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.magicwand.common.view.widget.XRecyclerView
import com.taobao.tixel.util.KeyboardUtils
import com.taobao.tixel.util.drawable.DrawableUtils

/**
 * 商品贴纸 搜索界面
 */
class GoodStickerSearchView(context: Context, val mCallback: GoodStickerSearchListener) : FrameLayout(context) {

    /**
     * Internal rather than private so the helper listeners in this package can read and change the
     * search text.
     */
    internal val editText = EditText(context)
    private val closeView = ViewFactory.createSingleLineTextView(context, Color.WHITE, 14)
    /**
     * Starts hidden (see initClearView); nothing in this class shows it again.
     */
    internal val clearView = ViewFactory.createImageView(context, R.drawable.ic_edittext_clear)

    /**
     * Created as a property initializer, so it already exists when the init block below runs
     * addContentView.
     */
    val mContentView : SearchRecyclerView = SearchRecyclerView(context, mCallback)

    init {
        setBackgroundColor(ThemeConstants.color0F121D)
        initView()
    }

    /**
     * The order of the calls sets the drawing order: FrameLayout draws later children on top, so
     * clearView, added after editText, appears over the search box.
     */
    private fun initView() {
        initEditText()
        initClearView()
        initCloseView()
        addContentView()
    }

    /**
     * Opens the soft keyboard for editText first, then gives the box focus so typed keys go into
     * it.
     */
    fun showKeyboard() {
        KeyboardUtils.openKeybord(editText, context)
        editText.requestFocus()
    }

    fun hideKeyboard() {
        KeyboardUtils.closeKeybord(editText, context)
    }


    private fun initEditText() {
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14F)
        editText.setTextColor(Color.WHITE)
        editText.setHintTextColor(ThemeConstants.color7FFFFFFF)
        editText.gravity = Gravity.CENTER_VERTICAL
        editText.setPadding(ThemeConstants.dimen14Dp, 0, 0, 0)
        editText.background = DrawableUtils.createSolidRoundRect(ThemeConstants.color202230, ThemeConstants.dimen18Dp)
        editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search, 0, 0, 0)
        editText.compoundDrawablePadding = ThemeConstants.dimen4Dp
        editText.hint = ResourceUtils.getString(R.string.good_sticker_search_hint)
        // Caps the query at 18 characters, whether typed or pasted.
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(18))
        // Single line plus IME_ACTION_SEARCH makes the keyboard show a search key, whose press
        // goes to SearchEditorActionListener.
        editText.setSingleLine()
        editText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        editText.addTextChangedListener(SearchTextWatcher(this))
        editText.setOnEditorActionListener(
                SearchEditorActionListener(
                        editText,
                        this
                ) as TextView.OnEditorActionListener
        )
        editText.setOnClickListener(SearchToggleClickListener(this))
        // The 56dp right margin leaves room beside the box for the close label, which has a right
        // margin of only 12dp.
        val layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, ThemeConstants.dimen36Dp
        )
        layoutParams.topMargin = ThemeConstants.dimen16Dp
        layoutParams.leftMargin = ThemeConstants.dp12
        layoutParams.rightMargin = ThemeConstants.dimen56Dp
        addView(editText, layoutParams)
        // Posted to run later instead of during construction, after all children have been added.
        post(SearchUpdateRunnable(this))
    }

    private fun initClearView() {
        val layoutParams = LayoutParams(
                ThemeConstants.dimen26Dp, ThemeConstants.dimen26Dp
        )
        layoutParams.gravity = Gravity.RIGHT
        // The 62dp right margin places the icon 6dp inside the box's 56dp right edge; its top of
        // 21dp plus half its 26dp height puts its centre at 34dp, the same as the box's centre
        // (16dp + 36dp / 2).
        layoutParams.rightMargin = ThemeConstants.dimen62Dp
        layoutParams.topMargin = ThemeConstants.dimen21Dp
        addView(clearView, layoutParams)
        clearView.visibility = View.GONE
        clearView.setOnClickListener(ClearClickListener(this))
    }

    private fun initCloseView() {
        closeView.setText(R.string.close)
        closeView.setOnClickListener(SearchViewClickListener(this))
        val layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.RIGHT
        layoutParams.rightMargin = ThemeConstants.dp12
        layoutParams.topMargin = ThemeConstants.dp24
        addView(closeView, layoutParams)
    }

    private fun addContentView() {
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.dimen130Dp)
        // 54dp clears the search box, whose bottom edge is at 16dp + 36dp = 52dp, leaving a 2dp
        // gap.
        layoutParams.topMargin = ThemeConstants.dimen54Dp
        addView(mContentView, layoutParams)
    }

    /**
     * Reassigning layoutParams, not only changing its height, is what makes the view lay itself
     * out again at 450dp or 130dp.
     */
    fun setExpanded(expand: Boolean) {
        val layoutParams = mContentView.layoutParams
        layoutParams.height = if (expand) ThemeConstants.dimen450Dp else ThemeConstants.dimen130Dp
        mContentView.layoutParams = layoutParams
    }

    fun setAdapter(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder?>) {
        // mRecyclerView is lateinit and set only in getContentView, so calling this before that
        // runs throws UninitializedPropertyAccessException.
        mContentView.mRecyclerView.adapter = adapter
    }

    /*******************************************************************************************
     * 搜索界面 RecycleView
     *******************************************************************************************/
    class SearchRecyclerView(context: Context, val callback: CollectCallback) :
            RecycleContainerBaseView(context) {

        /**
         * Assigned in getContentView; the span lookup reads it, so it must be set before the grid
         * lays out.
         */
        lateinit var mRecyclerView: XRecyclerView

        override fun getContentView() : View{
            val xRecyclerView = XRecyclerView(context)
            xRecyclerView.overScrollMode = OVER_SCROLL_NEVER
            (xRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            val layoutManager = GridLayoutManager(xRecyclerView.context, 4)
            // In the four-column grid only the last item spans the full row; for example, with 9
            // items, positions 0 to 7 fill two rows of four and position 8 gets a row of its own.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    var spanCount = 4
                    // 最后一项铺满整行
                    if (position != mRecyclerView.adapter!!.itemCount - 1) {
                        spanCount = 1
                    }
                    return spanCount
                }
            }
            xRecyclerView.layoutManager = layoutManager
            xRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                ) {
                    // Every item gets 12dp on the left and 10dp on top; only position 0 gets an
                    // extra 6dp bottom. A view with no adapter position yields -1 and gets no
                    // bottom gap.
                    val position = parent.getChildAdapterPosition(view)
                    outRect.left = ThemeConstants.dp12
                    outRect.top = ThemeConstants.dimen10Dp
                    // 第一项底部额外留出间距
                    if (position == 0) {
                        outRect.bottom = ThemeConstants.dimen6Dp
                    }
                }
            })
            // Scroll position events go to SearchScrollListener, which receives this container.
            xRecyclerView.setScrollPositionListener(SearchScrollListener(this))
            mRecyclerView = xRecyclerView
            return mRecyclerView
        }
    }
}

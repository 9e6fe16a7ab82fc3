/*
 * Builds a black search panel in code: a length-limited search box, a clear button laid over the
 * box's right end, a close label beside it and a grid of results below. initView adds these
 * children in a fixed order. The box passes its text changes, editor actions and clicks to
 * listener objects that receive this view. The results grid lives in SearchRecyclerView, and its
 * adapter arrives later through setAdapter. setExpanded switches the grid between a short height
 * and a tall one, and the callback passed in is also handed to the grid as a StickerCallback2.
 */
package com.taobao.tixel.pibusiness.edit.sticker.goodsticker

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

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.edit.sticker.StickerContracts.GoodStickerSearchCallback
import com.taobao.tixel.pibusiness.edit.sticker.StickerContracts.StickerCallback2
import com.taobao.tixel.pifoundation.util.KeyboardUtils
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory
import com.taobao.tixel.piuikit.widget.RecycleContainerBaseView
import com.taobao.tixel.piuikit.widget.XRecyclerView

class GoodStickerSearchView(
    context: Context,
    val mCallback: GoodStickerSearchCallback
) : FrameLayout(context) {

    val searchEditText = EditText(context)
    private val closeButton = UiViewFactory.impl
        .createSingleLineTextView(context, Color.WHITE, 14)
    val clearButton = UiViewFactory.impl
        .createImageView(context, AppResources.DrawableRes2.ic_edittext_clear)
    /**
     * The cast throws ClassCastException unless the callback also implements StickerCallback2.
     */
    val mContentView = SearchRecyclerView(context, mCallback as StickerCallback2)

    init {
        initView()
    }

    private fun addContentView() {
        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiStyles.dimen130dp)
        // 54dp puts the grid just below the search box, which ends at its 16dp top margin plus
        // 36dp height, that is 52dp.
        params.topMargin = UiStyles.dimen54dp

        addView(mContentView, params)
    }

    private fun initSearchEdit() {
        searchEditText.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            14f
        )
        searchEditText.setTextColor(Color.WHITE)
        searchEditText.setHintTextColor(UiStyles.colorHex7FFFFFFF)
        searchEditText.gravity = Gravity.CENTER_VERTICAL
        searchEditText.setPadding(
            UiStyles.dimen14dp,
            0,
            0,
            0
        )
        searchEditText.background = DrawableFactory.createSolidRoundedGradient(
            UiStyles.colorHex303030,
            UiStyles.dimen18dp
        )
        searchEditText.setCompoundDrawablesWithIntrinsicBounds(
            AppResources.DrawableRes2.ic_search,
            0,
            0,
            0
        )
        searchEditText.setCompoundDrawablePadding(UiStyles.dimen4dp)
        searchEditText.hint = ResourceUtils.getString(AppResources.StringRes2.good_sticker_search_hint)
        // Input is capped at 18 characters on a single line, and the keyboard's action key is set
        // to search; SearchEditorActionListener handles that action.
        searchEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(18))
        searchEditText.setSingleLine()
        searchEditText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        searchEditText.addTextChangedListener(SearchTextWatcher(this))
        searchEditText.setOnEditorActionListener(
            SearchEditorActionListener(
                searchEditText,
                this
            )
        )
        searchEditText.setOnClickListener(SearchCloseClickListener(this))
        // The 56dp right margin leaves room for the close label, which sits at the right edge.
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT, UiStyles.dimen36dp)
        params.topMargin = UiStyles.dimen16dp
        params.leftMargin = UiStyles.dp12
        params.rightMargin = UiStyles.dimen56dp

        addView(searchEditText, params)
        // Posted rather than run directly, so SearchStartRunnable executes later from the view's
        // message queue instead of inside the constructor.
        post(SearchStartRunnable(this))
    }


    private fun initClearButton(){
        // Vertically centred on the box: the 16dp top margin plus half of (36dp - 26dp) gives
        // 21dp. The 62dp right margin places it 6dp inside the box's right end, and it starts
        // hidden.
        val params = LayoutParams(UiStyles.dimen26dp, UiStyles.dimen26dp)
        params.gravity = Gravity.RIGHT
        params.rightMargin = UiStyles.dimen62dp
        params.topMargin = UiStyles.dimen21dp
        addView(clearButton, params)
        clearButton.setVisibility(View.GONE)
        clearButton.setOnClickListener(SearchClearClickListener(this))
    }

    private fun initCloseButton() {
        closeButton.setText(AppResources.StringRes2.close)
        closeButton.setOnClickListener(SearchCallbackClickListener(this))
        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.RIGHT
        params.rightMargin = UiStyles.dp12
        params.topMargin = UiStyles.dp24
        addView(closeButton, params)
    }

    /**
     * Later children draw above earlier ones, so adding the clear button after the box keeps it on
     * top of the box.
     */
    private fun initView() {
        setBackgroundColor(Color.BLACK)
        initSearchEdit()
        initClearButton()
        initCloseButton()
        addContentView()
    }


    fun showKeyboard() {
        KeyboardUtils.openKeybord(searchEditText, getContext())
        searchEditText.requestFocus()
    }

    fun hideKeyboard() {
        KeyboardUtils.closeKeybord(searchEditText, getContext())
    }

    /**
     * Only the grid's height changes, between dimen130dp and dimen450dp; its 54dp top offset stays
     * the same.
     */
    fun setExpanded(expanded: Boolean) {
        val layoutParams = mContentView.getLayoutParams()
        layoutParams.height = if (expanded) UiStyles.dimen450dp else UiStyles.dimen130dp
        mContentView.setLayoutParams(layoutParams)
    }

    /**
     * mRecyclerView is lateinit and is set only in getContentView, so calling this before the grid
     * is created throws.
     */
    fun setAdapter(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
        mContentView.mRecyclerView.setAdapter(adapter)
    }

    /**
     * Results grid of four columns in which the last position spans the whole row. getSpanSize
     * reads the adapter with !!, so an adapter must be set before the grid lays out.
     */
    class SearchRecyclerView(
        context: Context,
        val callback: StickerCallback2
    ) :
        RecycleContainerBaseView(context) {

        lateinit var mRecyclerView: XRecyclerView

        override fun getContentView(): View? {
            mRecyclerView = XRecyclerView(context)
            mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER)
            (mRecyclerView.getItemAnimator() as SimpleItemAnimator).supportsChangeAnimations =
                false
            val manager = GridLayoutManager(mRecyclerView.getContext(), 4)
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (position == mRecyclerView.getAdapter()!!.itemCount - 1) 4 else 1
                }
            }
            mRecyclerView.setLayoutManager(manager)
            mRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Every cell gets a dp12 left gap and a dimen10dp top gap; only position 0
                    // also gets a dimen6dp gap below it.
                    val position = parent.getChildAdapterPosition(view)
                    outRect.left = UiStyles.dp12
                    outRect.top = UiStyles.dimen10dp
                    if (position == 0) {
                        outRect.bottom = UiStyles.dimen6dp
                    }
                }
            })

            // Scroll positions are reported to GoodStickerLoadMoreListener, which is given this
            // container.
            mRecyclerView.setScrollPositionListener(GoodStickerLoadMoreListener(this))
            return mRecyclerView
        }
    }
}

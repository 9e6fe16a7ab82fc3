/*
 * Shows a scrollable list of account names, one text row each, inside a rounded 1dp outline that
 * onDraw draws. setDatas replaces the backing list and rebinds all rows, and the inner adapter
 * reads that list directly. Each bound row gets an AccountClickListener that carries the adapter
 * and the row position. That listener reaches the view's private callback and accounts through the
 * companion accessors.
 */
package com.taobao.tixel.magicwand.business.login

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.ViewFactory

class AccountListView(context: Context, private val callback: OnAccountSelectListener) :
    FrameLayout(context) {
    private val recyclerView: RecyclerView = RecyclerView(context)
    private val accounts: MutableList<String> = ArrayList()
    private val adapter = AccountAdapter()
    /**
     * Also used as the row height in onCreateViewHolder, so the empty band above the list is
     * exactly one row tall.
     */
    private val topMargin = ThemeConstants.dimen52Dp
    /**
     * This paint and the rect below are reused on every onDraw pass instead of being allocated
     * while drawing.
     */
    private var mPaint = Paint()
    private var mRect = RectF()
    /**
     * Copies the given names into the view's own list, so later changes to the caller's list do
     * not show here; an empty list clears every row.
     */
    fun setDatas(data: List<String>) {
        accounts.clear()
        accounts.addAll(data)
        adapter.notifyDataSetChanged()
    }

    init {
        // Without this the FrameLayout skips onDraw, and the rounded outline would never appear.
        setWillNotDraw(false)
        val requestWidth = LayoutParams.MATCH_PARENT
        val requestHeight = LayoutParams.WRAP_CONTENT
        val layoutParams = LayoutParams(requestWidth, requestHeight)
        layoutParams.topMargin = topMargin
        layoutParams.bottomMargin = ThemeConstants.dp2
        layoutParams.leftMargin = ThemeConstants.dp5
        layoutParams.rightMargin = ThemeConstants.dp5
        addView(recyclerView, layoutParams)
        recyclerView.layoutManager = LinearLayoutManager(
            context,
            RecyclerView.VERTICAL, false
        )
        recyclerView.adapter = adapter
        val divider = ContextCompat.getDrawable(
            context,
            R.drawable.shape_login_account_list_divider
        )
        // If the drawable cannot be loaded, rows are shown without separators.
        if (divider != null) {
            val decoration = DividerItemDecoration(
                context,
                RecyclerView.VERTICAL
            )
            decoration.setDrawable(divider!!)
            recyclerView.addItemDecoration(decoration)
        }
        mPaint.color = ThemeConstants.color262626
        mPaint.strokeWidth = ThemeConstants.dimen1Dp.toFloat()
        mPaint.style = Paint.Style.STROKE
    }

    protected override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The 1dp stroke is centred on the rect's edge, so insetting by 1dp keeps it inside the
        // view. For example, if 1dp is 3px on a 300px-wide view, the rect spans 3 to 297.
        mRect.set(
            ThemeConstants.dimen1Dp.toFloat(),
            ThemeConstants.dimen1Dp.toFloat(),
            (width - ThemeConstants.dimen1Dp).toFloat(),
            (height - ThemeConstants.dimen1Dp).toFloat()
        )
        if (canvas != null) {
            canvas.drawRoundRect(
                mRect,
                ThemeConstants.dimen10Dp.toFloat(),
                ThemeConstants.dimen10Dp.toFloat(),
                mPaint
            )
        }
    }

    inner class AccountAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /** The list view this adapter fills. */
        fun getAccountListView(): AccountListView = this@AccountListView

        override fun getItemCount(): Int {
            return accounts.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only ever returns an AccountHolder.
            val v = (holder as AccountHolder).textView
            v.setText(accounts[position])
            // The listener keeps the position from bind time; setDatas calls notifyDataSetChanged,
            // which rebinds every row, so positions match the new list.
            v.setOnClickListener(AccountClickListener(this, position))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val textView = ViewFactory.createSingleLineTextView(
                parent.context,
                ThemeConstants.color595959, 14
            )
            textView.setPadding(ThemeConstants.dp5, 0, 0, 0)
            textView.setBackgroundColor(ThemeConstants.color0F0F0F)
            textView.setGravity(Gravity.CENTER_VERTICAL)
            // Rows are full width (-1 is MATCH_PARENT) and as tall as topMargin.
            textView.setLayoutParams(ViewGroup.LayoutParams(-1, topMargin))
            return AccountHolder(textView)
        }
    }

    /** Gives the row click listener the view's callback and accounts. */
    companion object {
        @JvmStatic
        fun getCallback(view: AccountListView): OnAccountSelectListener = view.callback

        @JvmStatic
        fun getAccounts(view: AccountListView): List<String> = view.accounts
    }
}

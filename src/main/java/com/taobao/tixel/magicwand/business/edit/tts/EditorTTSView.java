/*
 * Builds the dialog body: a horizontal list of voice options above a full-width start button. Item
 * clicks go to the adapter's select method. The button hands the adapter's current selection to
 * the callback's onTTSStart, so the entry never reads the list itself. A close is forwarded only
 * for close type 0.
 */
package com.taobao.tixel.magicwand.business.edit.tts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogBaseView;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.pifoundation.util.ResourceUtil;
import com.taobao.tixel.util.ui.DrawableBgUtil;

class EditorTTSView extends BottomDialogBaseView implements EditorTTSRecyclerAdapter.IEditorTTSItemViewCallBack {
    private final IEditorTTSViewCallBack mCallBack;
    private RecyclerView mRecyclerView;
    private EditorTTSRecyclerAdapter mAdapter;

    public EditorTTSView(Context context, IEditorTTSViewCallBack callBack) {
        super(context);
        this.mCallBack = callBack;
    }

    @Override
    protected void onCloseClick(int closeType) {
        // Other close types are ignored here and never reach onDialogClose.
        if (closeType == 0) {
            mCallBack.onDialogClose();
        }
    }

    @Override
    protected String getTitleText() {
        return ResourceUtil.getString(R.string.word_read);
    }

    @Override
    protected View getContentView() {
        // Children stack in call order, so the voice list sits above the start button.
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        addRecyclerView(linearLayout);
        addButton(linearLayout);
        return linearLayout;
    }

    @Override
    public void onItemClick(EditorTTSBean bean) {
        // Selection state lives in the adapter; this view only relays the clicked option to it.
        mAdapter.select(bean);
    }

    private void addRecyclerView(LinearLayout linearLayout) {
        mRecyclerView = new RecyclerView(getContext());
        mAdapter = new EditorTTSRecyclerAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds left spacing before each item: the item at position 0 gets dp16, and every
                // later item gets dp12 as the gap to its neighbour.
                outRect.left = (parent.getChildAdapterPosition(view) == 0 ? UIConst.dp16 : UIConst.dp12);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Tells RecyclerView that adapter content changes do not alter the list's own size, so it
        // can skip asking the parent for a new layout.
        mRecyclerView.setHasFixedSize(true);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.topMargin = UIConst.dp20;
        linearLayout.addView(mRecyclerView, linearLayoutParams);
    }

    private void addButton(LinearLayout linearLayout) {
        TextView textView = new TextView(getContext());
        textView.setText(R.string.start_generate);
        textView.setTextSize(14f);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setBackground(DrawableBgUtil.getFullRectBg(UIConst.color_0091FF, UIConst.dp20));
        textView.setOnClickListener(v -> {
            // Whatever getSelectTTs returns is passed on as is; onTTSStart returns early on null.
            mCallBack.onTTSStart(mAdapter.getSelectTTs());
        });
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, UIConst.dp40);
        linearLayoutParams.topMargin = UIConst.dp30;
        linearLayoutParams.bottomMargin = UIConst.dp45;
        linearLayoutParams.leftMargin = linearLayoutParams.rightMargin = UIConst.dp38;
        linearLayout.addView(textView, linearLayoutParams);
    }

    /**
     * Implemented by EditorTTSEntry: onTTSStart receives the chosen option, and onDialogClose
     * dismisses the dialog.
     */
    public interface IEditorTTSViewCallBack {
        void onTTSStart(EditorTTSBean bean);
        void onDialogClose();
    }
}

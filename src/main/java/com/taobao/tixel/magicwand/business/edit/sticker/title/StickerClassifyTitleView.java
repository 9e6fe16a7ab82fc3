/*
 * Holds the category titles in a horizontally scrolling RecyclerView, 45dp tall, with a 60dp right
 * margin. It sits over a color_1E202B background with 3dp of top padding. The caller supplies the
 * adapter, so this view only handles layout and styling.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.title;

import android.content.Context;
import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.dialog.BaseBottomDialog;

public class StickerClassifyTitleView extends FrameLayout {

    private RecyclerView mRecyclerView;

    private BaseBottomDialog.OnDialogCallback mCallback;

    public StickerClassifyTitleView(Context context,
                                    RecyclerView.Adapter adapter,
                                    BaseBottomDialog.OnDialogCallback callback) {
        super(context);
        mCallback = callback;

        initView();

        // initView must run first, because it creates mRecyclerView. Calling setAdapter before it
        // would throw a NullPointerException.
        mRecyclerView.setAdapter(adapter);
    }

    private void initView() {
        setBackgroundColor(UIConst.color_1E202B);
        setPadding(0, UIConst.dp3, 0, 0);

        initRecycleView();
    }

    private void initRecycleView() {
        mRecyclerView = new RecyclerView(getContext());
        // The list's size is fixed by its layout params (full width by dp45), not by the items, so
        // this flag is true.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            }
        });

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, UIConst.dp45);
        layoutParams.rightMargin = UIConst.dp60;
        addView(mRecyclerView, layoutParams);
    }
}

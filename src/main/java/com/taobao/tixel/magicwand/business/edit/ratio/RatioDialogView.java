package com.taobao.tixel.magicwand.business.edit.ratio;

import android.content.Context;
import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogBaseView;
import com.taobao.tixel.magicwand.common.constdef.UIConst;

/**
 * Bottom dialog that shows ratio options in a horizontal, centered list. The base view supplies
 * title and content through getTitleText and getContentView, and both close and OK just tell the
 * callback to close. mRecyclerView is set only in getContentView, so initData and
 * configContentView need the base constructor to have called it and attached the view with
 * FrameLayout params.
 */
public class RatioDialogView extends BottomDialogBaseView {

    public RatioDialogItemView.OnItemViewCallback mCallback;

    public RecyclerView mRecyclerView;

    public RatioDialogView(Context context, RatioDialogAdapter adapter,
            RatioDialogItemView.OnItemViewCallback callback) {
        super(context);
        // Set after super, so code run from the base constructor, such as getContentView, cannot
        // use the callback.
        mCallback = callback;
        initData(adapter);
        configContentView();
    }

    @Override
    public void onCloseClick() {
        mCallback.onDialogClose();
    }

    @Override
    public void onOKClick() {
        // Selection is reported on each item click, so OK has nothing to apply and only closes.
        mCallback.onDialogClose();
    }

    @Override
    public String getTitleText() {
        return getResources().getString(R.string.ratio);
    }

    @Override
    public View getContentView() {
        mRecyclerView = new RecyclerView(getContext());
        // Tells RecyclerView that adapter changes do not change its own size.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item, including the first, gets a 30 dp gap on its left.
                outRect.left = UIConst.dp30;
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);

        mRecyclerView.setLayoutManager(linearLayoutManager);

        return mRecyclerView;
    }

    public final void configContentView() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRecyclerView.getLayoutParams();
        // Wrapping the width and centering let a short option list sit in the middle instead of at
        // the left edge.
        lp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        mRecyclerView.setLayoutParams(lp);
    }

    public final void initData(RatioDialogAdapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }
}

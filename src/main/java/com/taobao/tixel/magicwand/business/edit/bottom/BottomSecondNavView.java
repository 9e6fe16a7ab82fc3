/*
 * Builds a secondary bottom bar on a rounded dark background. A back arrow sits at the left, a
 * thin vertical divider follows it, and a horizontal RecyclerView of entries backed by BarAdapter
 * fills the rest. The back arrow reports clicks only when the callback also implements
 * ISecondNavViewCallback. The same callback object is passed to the adapter for its item views.
 * setNavData refills the list that the adapter already holds and then refreshes it.
 */
package com.taobao.tixel.magicwand.business.edit.bottom;

import android.content.Context;
import android.graphics.Rect;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.ui.DrawableBgUtil;

import java.util.ArrayList;
import java.util.List;

public class BottomSecondNavView extends FrameLayout {
    /**
     * Shared by reference with mBarAdapter, so it must be changed in place and never reassigned; a
     * new list would leave the adapter showing the old one.
     */
    public List<BottomNavData> mList = new ArrayList<>();
    public BarAdapter mBarAdapter;
    public BottomNavView.OnBottomNavCallback mCallback;
    public RecyclerView mRecyclerView;

    public BottomSecondNavView(@NonNull Context context, BottomNavView.OnBottomNavCallback callback) {
        super(context);
        mCallback = callback;
        initView();
    }

    /**
     * The order of these calls sets the drawing order: the list is added last and draws over the
     * arrow and divider if they overlap.
     */
    public final void initView() {
        this.setBackground(DrawableBgUtil.getFullRectBg(UIConst.color_2D2D2D, UIConst.dp8));
        initBackView();
        initLineView();
        initRecycleView();
    }

    public final void initBackView() {
        ImageView backView = ViewFactory.createImageView(getContext(), R.drawable.icon_back_arrow_white);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams lp = new LayoutParams(UIConst.dp40, UIConst.dp40);
        lp.gravity = Gravity.CENTER_VERTICAL;
        // The arrow spans from dp8 to dp8 plus dp40, which is where the list's dp48 left margin
        // begins.
        lp.leftMargin = UIConst.dp8;
        this.addView(backView, lp);
        backView.setOnClickListener(view -> {
            // A null callback, or one without ISecondNavViewCallback, fails this check, so the
            // back click is silently dropped instead of throwing.
            if (mCallback instanceof ISecondNavViewCallback) {
                ((ISecondNavViewCallback) mCallback).onBackClick();
            }
        });
    }

    public final void initRecycleView() {
        mRecyclerView = new RecyclerView(getContext());
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        lp.topMargin = UIConst.dp8;
        lp.leftMargin = UIConst.dp48;
        lp.rightMargin = UIConst.dp8;
        this.addView(mRecyclerView, lp);

        // This tells RecyclerView that adapter changes never resize the view itself, so a data
        // change does not force it to measure itself again.
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

                // Only the left edge gets an offset, and every item gets it, the first one
                // included, so the first entry starts dp12 past the list's dp48 margin.
                outRect.left = UIConst.dp12;
            }
        });
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        // The adapter takes mList itself, which is why setNavData mutates that list instead of
        // replacing it.
        mBarAdapter = new BarAdapter(mList, mCallback);
        mRecyclerView.setAdapter(mBarAdapter);
    }

    public final void initLineView() {
        View lineView = new View(getContext());
        lineView.setBackgroundColor(UIConst.color_595959);
        LayoutParams lp = new LayoutParams(UIConst.dp1, UIConst.dp32);
        lp.gravity = Gravity.CENTER_VERTICAL;
        // At dp56 the divider falls between the arrow's end at dp48 and the first item at dp48
        // plus dp12.
        lp.leftMargin = UIConst.dp56;
        this.addView(lineView, lp);
    }

    public void setNavData(List<BottomNavData> list) {
        // A null or empty list is ignored and the old entries stay, so this method cannot clear
        // the bar.
        if (list != null && !list.isEmpty()) {
            mList.clear();
            mList.addAll(list);
            mBarAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This is an optional extension: the callback handed to the constructor only gets back clicks
     * if it also implements this.
     */
    public interface ISecondNavViewCallback {
        void onBackClick();
    }
}

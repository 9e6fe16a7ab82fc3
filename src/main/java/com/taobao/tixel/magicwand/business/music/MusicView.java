/*
 * Full-screen picker layout on a dark background. A centered local title sits near the top, and
 * 50dp down a vertical RecyclerView of music rows fills the rest. The view creates the
 * MusicAdapter with the click listener it was given. It exposes setMusicList so the presenter can
 * replace the entries shown.
 */
package com.taobao.tixel.magicwand.business.music;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.LocalMusicInfo;

import java.util.List;

public class MusicView extends FrameLayout {

    public RecyclerView mRecyclerView;
    public MusicAdapter mMusicAdapter;

    public MusicView(Context context, MusicItemView.IMusicItemListener listener) {
        super(context);
        initView(listener);
    }

    public final void initView(MusicItemView.IMusicItemListener listener) {
        setBackgroundColor(UIConst.color_0F0F0F);

        initTitleView();
        initRecycleView(listener);
    }

    public final void initTitleView() {
        TextView tvTitle = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 16);
        tvTitle.setText(R.string.local);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = UIConst.dp25;
        addView(tvTitle, lp);
    }

    public final void initRecycleView(MusicItemView.IMusicItemListener listener) {
        mRecyclerView = new RecyclerView(getContext());
        // This tells RecyclerView that adapter changes never resize it, which fits since its
        // layout params are MATCH_PARENT both ways.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row gets a 16dp inset on the left and 16dp of space above, including the
                // first row.
                outRect.left = UIConst.dp16;
                outRect.top = UIConst.dp16;
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mMusicAdapter = new MusicAdapter(listener);
        mRecyclerView.setAdapter(mMusicAdapter);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The 50dp top margin leaves room for the title, which sits 25dp from the top.
        lp.topMargin = UIConst.dp50;
        addView(mRecyclerView, lp);
    }

    public void setMusicList(List<LocalMusicInfo> list) {
        // Delegates to the adapter, which copies the entries and redraws all rows.
        mMusicAdapter.refreshDataList(list);
    }
}

/*
 * A tappable title over a folder list, built in code. The list starts GONE; each title tap flips
 * it between GONE and VISIBLE, swaps the arrow icon to match, and reports the new state to the
 * listener.
 */
package com.taobao.tixel.magicwand.business.select.base.classify;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

public class LocalVideoFolderView extends LinearLayout {
    private FolderListener listener;
    private TextView mTitleTv;
    private RecyclerView recyclerView;

    /**
     * listener is called without a null check on every title tap, so it must be non-null once the
     * title can be tapped.
     */
    public LocalVideoFolderView(Context context, @NonNull PickVideoLocalFolderAdapter adapter, FolderListener listener) {
        super(context);
        this.listener = listener;
        setupViews(adapter);
    }

    private void setupViews(@NonNull PickVideoLocalFolderAdapter adapter) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        mTitleTv = new TextView(getContext());
        mTitleTv.setTextColor(Color.WHITE);
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        mTitleTv.setText(getResources().getText(R.string.local_camera_medias));
        mTitleTv.setGravity(Gravity.CENTER_VERTICAL);
        mTitleTv.setCompoundDrawablePadding(ThemeConstants.dimen4Dp);
        mTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_album_down), null);
        mTitleTv.setOnClickListener(this::onTitleClicked);

        recyclerView = new RecyclerView(getContext());
        recyclerView.setBackgroundColor(Color.BLACK);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adapter changes cannot change the list's own size, so RecyclerView can skip relaying out
        // the list itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setVisibility(GONE);

        // The title is 44dp tall and wraps its width; the list fills the rest of the view below
        // it.
        addView(mTitleTv, LayoutParams.WRAP_CONTENT, ThemeConstants.dp44);
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }


    private void onTitleClicked(View view) {
        // Only GONE counts as closed, so any other visibility takes the closing branch.
        if (recyclerView.getVisibility() == GONE) {
            recyclerView.setVisibility(View.VISIBLE);
            listener.onFolderToggled(true);
            mTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_album_up), null);
        } else {
            recyclerView.setVisibility(View.GONE);
            listener.onFolderToggled(false);
            mTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_album_down), null);
        }
    }

    public boolean isListVisible() {
        return recyclerView.getVisibility() == VISIBLE;
    }

    public void hideTitle() {
        // With the title gone, the list can only be opened or closed through showList and
        // hideList.
        mTitleTv.setVisibility(View.GONE);
    }

    /**
     * Unlike a title tap, hideList and showList do not notify the listener. hideList puts back the
     * down arrow; showList leaves the arrow icon as it is.
     */
    public void hideList() {
        recyclerView.setVisibility(View.GONE);
        mTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_album_down), null);
    }

    public void showList() {
        recyclerView.setVisibility(View.VISIBLE);
    }
}

/*
 * Builds one cell of the song-list grid: a square cover image with rounded corners at the top and
 * a title of up to two white lines pinned to the bottom centre. Its size comes from a width passed
 * in by the page that creates it. The page calls bindData with the item's absolute index in the
 * whole list, and a tap passes that index and the item to the listener given at construction.
 */
package com.taobao.taopai.business.music.tab.songlist;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.tixel.piuikit.roundimg.RoundedImageView;
import com.taobao.taopai.business.music.base.IItemViewBinder;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.material.bean.MusicCategoryBean;

class MusicSongItemView extends FrameLayout implements IItemViewBinder<MusicCategoryBean> {

    /**
     * Side length in pixels of the square cover, set in the constructor before initView reads it.
     */
    private int mItemWidth;
    private RoundedImageView mCoverIv;
    private TextView mNameTv;

    private ISongListItemClickListener mClickListener;


    public MusicSongItemView(Context context, int width, ISongListItemClickListener listener) {
        super(context);
        mItemWidth = width;
        mClickListener = listener;
        initView();
    }

    private void initView() {
        addCover();
        addName();
    }

    private void addCover() {
        mCoverIv = new RoundedImageView(getContext());
        mCoverIv.setCornerRadius(ScreenUtils.dpToPx(getContext(), 6));
        mCoverIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cover is an itemWidth square at the top-left, and the page gives the cell extra
        // height below it for the title.
        addView(mCoverIv, mItemWidth, mItemWidth);

    }

    private void addName() {
        mNameTv = new TextView(getContext());
        mNameTv.setTextColor(Color.WHITE);
        mNameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mNameTv.setMaxLines(2);
        mNameTv.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        addView(mNameTv, params);
    }

    @Override
    public void bindData(int position, MusicCategoryBean item) {
        ImageSupport.setImageUrl(mCoverIv, item.logoUrl);
        mNameTv.setText(item.name);
        // The click listener is replaced on every bind, so a tap reports the position and item of
        // the latest bind.
        setOnClickListener(v -> mClickListener.onItemClick(position, item));
    }
}

/*
 * Shows one music category as a horizontal row: a 27dp icon loaded from the item's logo URL,
 * followed by its name. bindData only fills the existing views, so the same row can be rebound to
 * another item.
 */
package com.taobao.taopai.business.music.type;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.material.bean.MusicCategoryBean;

class MusicCategoryItemView extends LinearLayout {

    private ImageView mIconIv;
    private TextView mTitleTv;

    public MusicCategoryItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        addIconView();
        addTitleView();
    }

    private void addIconView() {
        mIconIv = new ImageView(getContext());
        int iconSize = ScreenUtils.dpToPx(getContext(), 27);
        LinearLayout.LayoutParams params = new LayoutParams(iconSize, iconSize);
        // The 16dp margins above and below the icon give the row a height of 59dp, which the title
        // fills.
        params.topMargin = ScreenUtils.dpToPx(getContext(), 16);
        params.bottomMargin = params.topMargin;
        addView(mIconIv, params);
    }

    private void addTitleView() {
        mTitleTv = new TextView(getContext());
        mTitleTv.setTextSize(14);
        // The title matches the row's height and centres its text vertically, which lines it up
        // with the icon.
        mTitleTv.setGravity(Gravity.CENTER_VERTICAL);
        mTitleTv.setTextColor(getResources().getColor(R.color.taopai_music_category_tile));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.leftMargin = ScreenUtils.dpToPx(getContext(), 12);
        addView(mTitleTv, params);
    }

    void bindData(MusicCategoryBean musicType) {
        ImageSupport.setImageUrl(mIconIv, musicType.logoUrl);
        mTitleTv.setText(musicType.name);
    }
}

/*
 * Lays out a vertical item in code: a MyWorksItemTitle on top, then a padded horizontal row with
 * an 80dp cover and a weighted column holding the name and the count. The row is empty until
 * bindProject is called. It can be called again to rebind, since each call resets the title, both
 * texts and the cover.
 */
package com.taobao.tixel.magicwand.business.main.home.item.mywork;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.main.TabIndicator;
import com.taobao.tixel.magicwand.business.main.callbacks.ItemEventListener;
import com.taobao.tixel.magicwand.business.main.delegate.ITabChangeAction;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.pimarvel.draft.BaseProjectBean;

import java.io.File;

/**
 * The home list's "my works" row: its title with the "more" link, then the newest draft's cover,
 * title and the number of drafts. A tap on the draft opens the drafts of the mine tab.
 */
public class MyWorksItem extends LinearLayout {

    /**
     * The row switches tabs through the home page.
     */
    public interface MyWorksItemListener extends ItemEventListener, ITabChangeAction {
    }

    private final MyWorksItemTitle mTitle;
    private final ImageView mCover;
    private final TextView mName;
    private final TextView mCount;

    /**
     * The title and the row's click lambda both keep the listener; nothing here replaces it later.
     */
    public MyWorksItem(Context context, MyWorksItemListener listener) {
        super(context);
        setOrientation(VERTICAL);
        mTitle = new MyWorksItemTitle(context, listener);
        addView(mTitle, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(UIConst.dp12, UIConst.dp12, UIConst.dp12, UIConst.dp12);
        mCover = new ImageView(context);
        // CENTER_CROP fills the 80dp square and crops covers of a different aspect; the grey
        // background shows whenever no image is set.
        mCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mCover.setBackgroundColor(UIConst.color_666666);
        row.addView(mCover, new LayoutParams(UIConst.dp80, UIConst.dp80));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        mName = new TextView(context);
        mName.setTextColor(Color.WHITE);
        mName.setTextSize(14);
        texts.addView(mName);
        mCount = new TextView(context);
        mCount.setTextColor(UIConst.color_666666);
        mCount.setTextSize(12);
        texts.addView(mCount);
        // Width 0 with weight 1 gives the text column whatever width the cover and its 12dp margin
        // leave, so a long name wraps instead of widening the row.
        LayoutParams textsParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        textsParams.leftMargin = UIConst.dp12;
        row.addView(texts, textsParams);
        // The drafts label is read from resources on each tap and passed as the sub tab to open
        // inside the mine tab.
        row.setOnClickListener(v -> listener.naviTab(TabIndicator.TEMPLATE_ME_TAB_INDEX,
                getResources().getString(R.string.me_draft)));
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the newest draft; draftCount is the number of all drafts.
     */
    public void bindProject(BaseProjectBean project, int draftCount) {
        mTitle.render(draftCount);
        mName.setText(project.mTitle);
        mCount.setText(getResources().getString(R.string.home_my_works_count, draftCount));
        // A draft without a cover clears the image rather than leaving the previous draft's cover
        // in place.
        if (project.mCoverPath != null) {
            // The cover path is loaded as a local file; Glide.with(this) ties the request to the
            // lifecycle of the screen that holds this view.
            Glide.with(this).load(new File(project.mCoverPath)).into(mCover);
        } else {
            mCover.setImageDrawable(null);
        }
    }
}

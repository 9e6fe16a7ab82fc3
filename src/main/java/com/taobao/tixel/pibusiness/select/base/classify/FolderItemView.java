/*
 * Builds one row of the folder list: a 60dp square cover on the left with a 12dp margin, then a
 * vertical column holding the folder name (16sp) with the item count (14sp) 4dp below it. The
 * constructor builds every child view, and bind later fills them from a MediaFolder. When the row
 * is reused for another folder, bind fills it again. The cover is loaded with Glide from the
 * folder's path as a local file.
 */
package com.taobao.tixel.pibusiness.select.base.classify;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taobao.tixel.pibusiness.select.base.model.bean.MediaFolder;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.UiViewFactory;

import java.io.File;

class FolderItemView extends LinearLayout {

  private ImageView mCoverIv;
  private TextView mNameTv;
  private TextView countTv;

  public FolderItemView(Context context) {
    super(context);
    initView();
  }

  private void initCoverView() {
    mCoverIv = new ImageView(getContext());
    // CENTER_CROP fills the whole 60dp square and cuts off the overflow, so covers of any aspect
    // ratio give rows of the same look.
    mCoverIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
    LayoutParams lp = new LinearLayout.LayoutParams(UiStyles.dp60, UiStyles.dp60);
    lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    lp.leftMargin = UiStyles.dp12;
    addView(mCoverIv, lp);
  }

  private void initNameViews() {
    LinearLayout layout = new LinearLayout(getContext());
    layout.setOrientation(VERTICAL);
    LayoutParams lp =
        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    lp.gravity = Gravity.CENTER_VERTICAL;
    // This margin is the gap between the cover and the text column.
    lp.leftMargin = UiStyles.dimen10dp;
    addView(layout, lp);

    mNameTv = UiViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 16);
    layout.addView(mNameTv, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    countTv = UiViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 14);
    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    lp1.gravity = Gravity.LEFT;
    lp1.topMargin = UiStyles.dimen4dp;
    layout.addView(countTv, lp1);
  }

  private void initView() {
    setOrientation(HORIZONTAL);
    // The 6dp vertical padding keeps the cover off the edges of the fixed-height row that the
    // adapter sets.
    setPadding(0, UiStyles.dimen6dp, 0, UiStyles.dimen6dp);

    initCoverView();
    initNameViews();
  }

  public void bind(MediaFolder folder) {
    // The count is turned into a String because TextView.setText(int) would read the number as a
    // string resource id.
    countTv.setText(String.valueOf(folder.count));
    mNameTv.setText(folder.bucketName);
    // With an empty or null path nothing is loaded, an error is logged and the cover that the
    // recycled view showed before is cleared.
    if (!TextUtils.isEmpty(folder.path)) {
      // Glide.with ties the request to the view's context, and into replaces any earlier request
      // on this ImageView, so a reused row does not show the previous folder's cover.
      Glide.with(mCoverIv.getContext()).load(new File(folder.path)).into(mCoverIv);
    } else {
      Log.e("FolderItemView", "path is empty, path = " + folder.path);
      Glide.with(mCoverIv.getContext()).clear(mCoverIv);
      mCoverIv.setImageDrawable(null);
    }
  }
}

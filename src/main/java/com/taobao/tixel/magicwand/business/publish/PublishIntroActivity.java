/*
 * Full-screen intro page for publishing, built entirely in code: a title bar without a left icon,
 * an image loaded from a remote address, and a rounded button pinned to the bottom. The user can
 * leave by the button or by the back key, and both routes report RESULT_OK to the caller and
 * finish, so the caller cannot tell them apart.
 */
package com.taobao.tixel.magicwand.business.publish;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.CommonTitleView;
import com.taobao.tixel.pifoundation.arch.BaseActivity;
import com.taobao.tixel.util.drawable.DrawableUtils;

public class PublishIntroActivity extends BaseActivity {

  /**
   * Shared exit path; the result is set before finish so the caller gets RESULT_OK instead of the
   * default cancelled result.
   */
  private void closeWithResult() {
    setResult(RESULT_OK);
    finish();
  }

  /**
   * All three children sit in one FrameLayout, so only their margins and gravity decide where each
   * appears and how they overlap.
   */
  private View createLayout() {
    FrameLayout container = new FrameLayout(this);

    CommonTitleView titleView = new CommonTitleView(this);
    titleView.setLeftIconVisibility(View.GONE);
    titleView.setTitleText(getString(R.string.publish_intro_title));
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.dimen44Dp);
    container.addView(titleView, layoutParams);

    ImageView imageView = new ImageView(this);
    layoutParams = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // The image fills the parent minus these margins; its bottom margin of dimen100Dp is larger
    // than the button's height plus bottom margin (dimen45Dp plus dimen40Dp), which keeps the
    // image above the button.
    layoutParams.topMargin = ThemeConstants.dimen40Dp;
    layoutParams.bottomMargin = ThemeConstants.dimen100Dp;
    layoutParams.rightMargin = layoutParams.leftMargin = ThemeConstants.dimen10Dp;
    container.addView(imageView, layoutParams);

    // Glide.with(view) binds the request to the activity holding the view, so the load is dropped
    // if the page is destroyed first.
    Glide.with(imageView)
        .load("https://images.example/publish/intro.png")
        .into(imageView);

    TextView gotItView = new TextView(this);
    gotItView.setBackground(
        DrawableUtils.createSolidRoundRect(ThemeConstants.colorFA393F, ThemeConstants.dimen45Dp));
    gotItView.setText(R.string.got_it);
    gotItView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    gotItView.setTextColor(Color.WHITE);
    gotItView.setGravity(Gravity.CENTER);
    // The button routes to the same exit as the back key.
    gotItView.setOnClickListener(this::onGotItClick);

    layoutParams = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.dimen45Dp);
    // Bottom gravity pins the button to the lower edge, with its bottom margin lifting it off that
    // edge.
    layoutParams.gravity = Gravity.BOTTOM;
    layoutParams.rightMargin = layoutParams.leftMargin = ThemeConstants.dp24;
    layoutParams.bottomMargin = ThemeConstants.dimen40Dp;
    container.addView(gotItView, layoutParams);

    return container;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(this.createLayout());
  }

  /**
   * super is not called; back finishes with RESULT_OK through closeWithResult, exactly like the
   * button.
   */
  @Override
  public void onBackPressed() {
    this.closeWithResult();
  }

  private void onGotItClick(View v) {
    this.closeWithResult();
  }
}

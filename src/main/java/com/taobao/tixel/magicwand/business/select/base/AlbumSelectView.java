/*
 * Builds the album picker screen as a frame layout. The frame holds a vertical column, a 44dp top
 * bar (back button on the left, camera button on the right) above the media list. An optional
 * black bottom panel is pinned to the bottom and stacks a category row above a control view. A
 * full-size folder view is added last, so it draws over everything else. setContent must run once
 * before hideCameraButton or hideTopBarAndFolder, since the bar, button and folder view exist only
 * after it; camera taps go to the listener given at construction.
 */
package com.taobao.tixel.magicwand.business.select.base;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.select.base.classify.LocalVideoFolderView;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

public class AlbumSelectView extends FrameLayout {
    /**
     * Called on every camera tap without a null check, so it must be non-null whenever the camera
     * button can be tapped.
     */
    private CameraClickListener listener;
    private ImageView cameraButton;
    private View topBar;
    private View contentView;
    /**
     * topbar and album content
     */
    private LinearLayout contentLayout;

    public AlbumSelectView(@NonNull Context context, CameraClickListener listener) {
        super(context);
        this.listener = listener;
    }

    private void addBackButton(RelativeLayout layout) {
        ImageView backButton = new ImageView(getContext());
        // The shared id lets code outside this class find the back button, since no click listener
        // is attached to it here.
        backButton.setId(R.id.activity_back_id);
        backButton.setImageResource(R.drawable.ic_back);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ThemeConstants.dimen28Dp,
                ThemeConstants.dimen28Dp);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.leftMargin = ThemeConstants.dp12;
        layout.addView(backButton, layoutParams);
    }

    private void addCameraButton(RelativeLayout layout) {
        // Kept in a field so hideCameraButton can reach the button after setup.
        cameraButton = new ImageView(getContext());
        cameraButton.setImageResource(R.drawable.ic_camera);
        cameraButton.setOnClickListener(v -> onCameraClick(v));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ThemeConstants.dimen28Dp,
                ThemeConstants.dimen28Dp);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.rightMargin = ThemeConstants.dimen16Dp;
        layout.addView(cameraButton, layoutParams);
    }

    private void addTopBar() {
        RelativeLayout layout = new RelativeLayout(getContext());
        // Kept so hideTopBarAndFolder can hide the whole bar later.
        topBar = layout;
        // As the first child of the vertical column the bar sits above the content, with a fixed
        // 44dp height.
        contentLayout.addView(layout, LayoutParams.MATCH_PARENT, ThemeConstants.dp44);
        addBackButton(layout);
        addCameraButton(layout);
    }

    private void addContent(View view) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT height in the vertical column gives the content the height left below the
        // 44dp bar.
        contentLayout.addView(view, params);
    }

    private void onCameraClick(View view) {
        // Forwards the tap to the listener; the clicked view itself is not used.
        listener.onCameraClick();
    }

    /**
     * 设置控件内容
     *
     * @param mediaListView 媒体列表控件
     * @param categoryView Tab控件
     * @param bottomView 裁剪等控件
     * @param dirView 文件夹控件
     */
    public void setContent(View mediaListView, View categoryView, View bottomView, View dirView) {
        // contentLayout contains topBar and album
        contentLayout = new LinearLayout(getContext());
        // contentLayout must be assigned before addTopBar and addContent, which both add into it.
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // Added first to the frame, so the bottom panel and the folder view added later draw on
        // top of it.
        addView(contentLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addTopBar();
        addContent(mediaListView);
        // When bottomView is null, categoryView is ignored entirely and no bottom panel is
        // created.
        if (bottomView != null) {
            // bottomLayout
            LinearLayout bottomLayout = new LinearLayout(getContext());
            // Clickable so taps on the panel are consumed instead of falling through to the list
            // underneath.
            bottomLayout.setClickable(true);
            bottomLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Leaves a 10dp gap between the category row and the bottom view.
            layoutParams.bottomMargin = ThemeConstants.dimen10Dp;
            bottomLayout.addView(categoryView, layoutParams);
            bottomLayout.addView(bottomView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            bottomLayout.setBackgroundColor(Color.BLACK);
            LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The panel overlays the lower part of the media list rather than shrinking it,
            // because it is a frame sibling of the column.
            layoutParams2.gravity = Gravity.BOTTOM;
            addView(bottomLayout, layoutParams2);
        }
        // Kept so hideTopBarAndFolder can check whether the folder view supports hiding its title.
        this.contentView = dirView;

        // Added last, so this full-size view draws above the column and the bottom panel.
        addView(dirView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void hideCameraButton() {
        // Only valid after setContent has created the button.
        cameraButton.setVisibility(View.GONE);
    }

    public void hideTopBarAndFolder() {
        topBar.setVisibility(View.GONE);
        View view = contentView;
        // Only a LocalVideoFolderView gets its title hidden; any other folder view is left as is.
        if (view instanceof LocalVideoFolderView) {
            ((LocalVideoFolderView) view).hideTitle();
        }
    }

    /**
     * Package-private callback that the view uses to report camera taps.
     */
    interface CameraClickListener {
        void onCameraClick();
    }
}

/*
 * Frame layout for the album picker. The constructor only stores the close listener, and
 * setupViews builds everything: a vertical LinearLayout filling the frame with a title bar above
 * the content, an optional bottom view pinned to the bottom edge, and an overlay filling the frame
 * on top. hideAlbumTitle needs setupViews to have run, because it reads the title bar created
 * there.
 */
package com.taobao.tixel.pibusiness.select.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.select.base.classify.LocalVideoFolderView;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

public class AlbumSelectView extends FrameLayout {

    private View titleBar;
    private View contentView;
    private LinearLayout rootLayout;

    interface CloseListener {
        void onClose();
    }

    private CloseListener callback;

    public AlbumSelectView(@NonNull Context context, CloseListener callback) {
        super(context);
        this.callback = callback;
    }

    private void addCloseButton(RelativeLayout titleLayout) {
        ImageView closeView = new ImageView(getContext());
        closeView.setId(AppResources.id.activity_back_id);
        closeView.setImageResource(AppResources.drawable.icon_album_close);
        // A 15dp square icon, vertically centred and inset 15dp from the left; its clicks go to
        // the close listener.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UiStyles.dimen15dp, UiStyles.dimen15dp);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = UiStyles.dimen15dp;
        titleLayout.addView(closeView, params);
        closeView.setOnClickListener(this::onCloseClicked);
    }

    private void addTitleBar() {
        RelativeLayout titleLayout = new RelativeLayout(getContext());
        titleBar = titleLayout;
        // Full width (-1 is MATCH_PARENT) and dp44 tall; added before the content so it sits first
        // in the vertical stack.
        rootLayout.addView(titleLayout, -1, UiStyles.dp44);
        addCloseButton(titleLayout);
    }

    private void addContentView(View view) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
        rootLayout.addView(view, params);
    }

    private void onCloseClicked(View view) {
        callback.onClose();
    }

    public void setupViews(View content, View bottomView, View overlayView) {
        rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(1);
        addView(rootLayout, -1, -1);
        addTitleBar();
        addContentView(content);
        if (bottomView != null) {
            // -2 is WRAP_CONTENT and gravity 80 is Gravity.BOTTOM, so the bottom view overlays the
            // lower edge of the stack instead of taking space in it.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
            params.gravity = 80;
            addView(bottomView, params);
        }

        // Added last so it draws above everything; kept so hideAlbumTitle can hide its title as
        // well.
        contentView = overlayView;
        addView(overlayView, -1, -1);
    }

    public void hideAlbumTitle() {
        titleBar.setVisibility(GONE);
        View view = contentView;
        if (view instanceof LocalVideoFolderView) {
            ((LocalVideoFolderView) view).hideTitle();
        }
    }

}

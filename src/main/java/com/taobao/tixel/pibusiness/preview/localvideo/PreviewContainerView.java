/*
 * Full-screen frame for a local video preview. It stacks the given video view, a
 * CommonPreviewTitle at the top, a VideoPlayerControlView near the bottom and an import button in
 * the bottom row. One PreviewListener receives both the title callbacks and the player control
 * callbacks. The import button starts disabled and the owner enables it through setImportButton;
 * setupViews must create the button before that first call.
 */
package com.taobao.tixel.pibusiness.preview.localvideo;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pibusiness.preview.CommonPreviewTitle;
import com.taobao.tixel.pifoundation.ui.ConfigRegistry;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.UiViewFactory;

public class PreviewContainerView extends FrameLayout {
    private VideoPlayerControlView controlView;
    private CommonPreviewTitle title;
    private TextView importButton;
    private PreviewListener listener;

    /**
     * Merges the title callbacks and the play-control callbacks so that a single object can be
     * passed to both child views.
     */
    interface PreviewListener extends CommonPreviewTitle.Listener, VideoPlayerControlView.PlayerControlListener {
    }

    PreviewContainerView(@NonNull Context context, View previewView, boolean previewSelected, PreviewListener listener) {
        super(context);
        this.listener = listener;
        setupViews(previewView, previewSelected, listener);
    }

    private void setupViews(View previewView, boolean previewSelected, PreviewListener listener) {
        initVideoView(previewView);
        addTitle(previewSelected, listener);
        addControlView(listener);
        initImportButton();
        setImportButton(false);
    }

    private void addControlView(VideoPlayerControlView.PlayerControlListener playerControlListener) {
        controlView = new VideoPlayerControlView(getContext(), playerControlListener);
        LayoutParams layoutParams = new LayoutParams(-1, UiStyles.dimen50dp);
        // Gravity 80 is BOTTOM. The 70dp bottom margin matches the video view's bottom margin, so
        // the 50dp bar overlays the lowest 50dp of the video area.
        layoutParams.gravity = 80;
        layoutParams.bottomMargin = UiStyles.dimen70dp;
        addView(controlView, layoutParams);
        controlView.setGradientBackground();
    }

    private void addTitle(boolean previewSelected, CommonPreviewTitle.Listener listener) {
        this.title = new CommonPreviewTitle(getContext(), previewSelected, listener);
        LayoutParams layoutParams = new LayoutParams(-1, UiStyles.dimen44dp);
        // Gravity 48 is TOP. The 44dp height matches the first part of the video view's top
        // offset, before its extra 20dp gap.
        layoutParams.gravity = 48;
        addView(this.title, layoutParams);
    }

    private void initImportButton() {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(-1, UiStyles.dimen50dp);
        layoutParams.gravity = 80;
        layoutParams.bottomMargin = UiStyles.dp20;
        addView(relativeLayout, layoutParams);
        this.importButton = UiViewFactory.createSingleLineTextView(getContext(), -1, 14);
        // When the origin template value is 3 the button shows the "add" string; otherwise it
        // shows the album-select-finish string.
        this.importButton.setText(ProjectParams.getOriginTemplate() == 3 ? getResources().getString(AppResources.Strings.add) : getResources().getString(AppResources.Strings.album_select_finish));
        this.importButton.setGravity(17);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(UiStyles.dimen80dp, UiStyles.dimen29dp);
        // Rule 11 is ALIGN_PARENT_RIGHT and rule 15 is CENTER_VERTICAL, so the 80x29dp button sits
        // at the right side of the bottom row.
        layoutParams2.addRule(11);
        layoutParams2.addRule(15);
        layoutParams.rightMargin = UiStyles.dp20;
        layoutParams.leftMargin = UiStyles.dp20;
        relativeLayout.addView(this.importButton, layoutParams2);
        this.importButton.setOnClickListener(v -> onImportClick(v));
    }

    private void onImportClick(View v) {
        this.listener.onImport();
    }

    private void initVideoView(View landscapeView) {
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        layoutParams.gravity = 17;
        // The top offset is the title height plus a 20dp gap, so the video starts below the title.
        layoutParams.topMargin = UiStyles.dimen44dp + UiStyles.dp20;
        layoutParams.bottomMargin = UiStyles.dimen70dp;
        addView(landscapeView, layoutParams);
    }

    void setImportText(String text) {
        this.importButton.setText(text);
    }

    public VideoPlayerControlView getControlView() {
        return controlView;
    }

    void hideTitleIcon() {
        this.title.hideSelectIcon();
    }

    void setImportButton(boolean available) {
        // When enabled, the button uses the configured theme colour with a press-feedback
        // drawable. When disabled, it uses solid grey and turns clicks off, so onImport cannot
        // fire.
        int importButtonHex = available ? ConfigRegistry.INSTANCE.getConfig().getThemeColor() : UiStyles.colorHex7A7F95;
        this.importButton.setBackgroundDrawable(available ? DrawableFactory.getClickableRoundRectDrawable(UiStyles.dimen14dp, importButtonHex) : DrawableFactory.createSolidRoundedGradient(importButtonHex, UiStyles.dimen14dp));
        this.importButton.setClickable(available);
    }
}

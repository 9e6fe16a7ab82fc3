/*
 * Builds the single-video cut screen in code. It stacks a video area holding a TextureView and a
 * centred play button, a seek strip, a row with cancel and complete buttons, and a full-size
 * merge-progress overlay inflated from a layout. The constructor assigns every view field once
 * through initView. Taps are only forwarded to the IViewCallback. The owner pushes state back
 * through setPlayState or setPauseState and the merge show, hide and progress methods, and it
 * reads the TextureView and SeekLineLayout for playback and trimming.
 */
package com.taobao.taopai.business.edit.cut.singlecut;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.module.seekLine.SeekLineLayout;
import com.taobao.taopai.business.share.imgpicker.utils.Utils;
import com.taobao.taopai.container.edit.util.DrawableBgUtils;

class VideoCutView extends FrameLayout {

    private SeekLineLayout mSeekLineLayout;
    private TextureView mTextureView;
    private ImageView mPlayButton;
    private View mMergeLayout;
    private TextView mMergeProgressTv;

    public VideoCutView(@NonNull Context context, IViewCallback callback) {
        super(context);
        initView(callback);
    }

    /**
     * The order of these steps matters. The container must exist before the video view and play
     * button go into it. The play button is added after the TextureView so it draws over the
     * video. The merge overlay is added last so it sits above every other child while visible.
     */
    private void initView(IViewCallback callback) {
        FrameLayout videoContainer = addVideoContainer();
        addVideoView(videoContainer);
        addPlayButton(videoContainer, callback);
        addSeekView();
        addMenuButtons(callback);
        addMergeProgressView();
    }

    SeekLineLayout getSeekLineLayout() {
        return mSeekLineLayout;
    }

    TextureView getTextureView() {
        return mTextureView;
    }

    /**
     * Only mirrors state and does not start playback. The icon switches to the pause drawable,
     * which is the action the next tap offers, and the seek strip is told its target is playing.
     */
    void setPlayState() {
        mPlayButton.setImageResource(R.drawable.taopai_editor_playback_btn_pause);
        mSeekLineLayout.setTargetPlaying(true);
    }

    void setPauseState() {
        mPlayButton.setImageResource(R.drawable.taopai_editor_playback_btn_play);
        mSeekLineLayout.setTargetPlaying(false);
    }

    /**
     * The 250dp bottom margin keeps the video clear of the controls below it. The seek strip is
     * 50dp tall and sits 150dp above the bottom, spanning 150 to 200dp. The buttons are 29dp tall
     * and sit 42dp above the bottom.
     */
    private FrameLayout addVideoContainer() {
        FrameLayout videoContainer = new FrameLayout(getContext());
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        flp.bottomMargin = Utils.dip2px(getContext(), 250);
        addView(videoContainer, flp);
        return videoContainer;
    }

    /**
     * The 42dp margin on each side insets the video horizontally. The TextureView fills the rest
     * of the container.
     */
    private void addVideoView(FrameLayout container) {
        mTextureView = new TextureView(getContext());
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        flp.gravity = Gravity.CENTER;
        flp.leftMargin = Utils.dip2px(getContext(), 42);
        flp.rightMargin = flp.leftMargin;
        container.addView(mTextureView, flp);
    }

    /**
     * The icon starts as the play drawable to match the initial paused state. A click only
     * notifies the callback, and the icon changes only when the owner calls setPlayState or
     * setPauseState.
     */
    private void addPlayButton(FrameLayout container, IViewCallback callback) {
        mPlayButton = new ImageView(getContext());
        mPlayButton.setImageResource(R.drawable.taopai_editor_playback_btn_play);
        FrameLayout.LayoutParams playParams = new FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        playParams.gravity = Gravity.CENTER;
        container.addView(mPlayButton, playParams);
        mPlayButton.setOnClickListener(view -> {
            callback.onPlayButtonClick();
        });
    }

    private void addSeekView() {
        mSeekLineLayout = new SeekLineLayout(getContext());
        mSeekLineLayout.setCustomSeekbarRes(
            R.drawable.ic_video_crop_left,
            R.drawable.ic_video_crop_right,
            -1,
            R.color.taopai_video_cut_mask
        );
        // The strip is 50dp high and anchored to the bottom with a 150dp margin, which puts it
        // inside the 250dp band the video container leaves free. It has a 12dp inset on each side.
        FrameLayout.LayoutParams seekLayoutParams = new FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, Utils.dip2px(getContext(), 50));
        seekLayoutParams.gravity = Gravity.BOTTOM;
        seekLayoutParams.bottomMargin = Utils.dip2px(getContext(), 150);
        seekLayoutParams.leftMargin = Utils.dip2px(getContext(), 12);
        seekLayoutParams.rightMargin = seekLayoutParams.leftMargin;
        addView(mSeekLineLayout, seekLayoutParams);
    }

    /**
     * Buttons are added left to right into a horizontal row, first cancel and then complete.
     */
    private void addMenuButtons(IViewCallback callback) {
        LinearLayout buttonContainer = new LinearLayout(getContext());
        addButtonContainer(buttonContainer);
        addCancelButton(buttonContainer, callback);
        addSureButton(buttonContainer, callback);
    }

    private void addButtonContainer(LinearLayout buttonContainer) {
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams buttonContainerParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Bottom plus centre gravity centres the row horizontally, 42dp above the bottom edge.
        buttonContainerParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        buttonContainerParams.bottomMargin = Utils.dip2px(getContext(), 42);
        addView(buttonContainer, buttonContainerParams);
    }

    private void addCancelButton(LinearLayout container, IViewCallback callback) {
        TextView cancel = new TextView(getContext());
        cancel.setTextColor(0xffffffff);
        cancel.setTextSize(14);
        cancel.setText(getResources().getString(R.string.taopai_cancel));
        cancel.setGravity(Gravity.CENTER);
        cancel.setBackgroundDrawable(
            DrawableBgUtils.getRoundRect(Utils.dip2px(getContext(), 14f), Color.parseColor("#424242")));
        // Cancel gets a fixed 80 by 29dp size and no margin. The 20dp gap between the two buttons
        // is carried by the complete button's left margin.
        container.addView(cancel,
            Utils.dip2px(getContext(), 80),
            Utils.dip2px(getContext(), 29));
        cancel.setOnClickListener(v -> callback.onCancelButtonClick());
    }

    private void addSureButton(LinearLayout container, IViewCallback callback) {
        TextView sure = new TextView(getContext());
        sure.setTextColor(0xffffffff);
        sure.setTextSize(14);
        sure.setText(getResources().getString(R.string.taopai_complete));
        sure.setGravity(Gravity.CENTER);
        sure.setBackgroundDrawable(
            DrawableBgUtils.getRoundRect(Utils.dip2px(getContext(), 14f), Color.parseColor("#FF5000")));
        LinearLayout.LayoutParams linearLayoutParams
            = new LinearLayout.LayoutParams(Utils.dip2px(getContext(), 80),
            Utils.dip2px(getContext(), 29));
        linearLayoutParams.leftMargin = Utils.dip2px(getContext(), 20);
        container.addView(sure, linearLayoutParams);
        sure.setOnClickListener(v -> callback.onSureButtonClick());
    }

    /**
     * Inflated with a null root, so the XML root's own layout params are dropped and mflp decides
     * its size. Its initial visibility comes from the layout resource.
     */
    private void addMergeProgressView() {
        mMergeLayout = View.inflate(getContext(), R.layout.tp_single_video_merge_progress, null);
        FrameLayout.LayoutParams mflp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mflp.gravity = Gravity.CENTER;
        addView(mMergeLayout, mflp);
        mMergeProgressTv = mMergeLayout.findViewById(R.id.share_mup_progress_tv);
    }

    void showMergeView() {
        mMergeLayout.setVisibility(View.VISIBLE);
    }

    void hideMergeView() {
        // GONE rather than INVISIBLE, so the full-screen overlay takes no layout space and no
        // longer catches touches meant for the controls beneath it.
        mMergeLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the raw integer with no clamping or suffix, so 42 displays as "42".
     */
    void setMergeProgress(int progress) {
        mMergeProgressTv.setText(String.valueOf(progress));
    }

    /**
     * Each method is called from a click listener on the corresponding view.
     */
    public interface IViewCallback {

        void onPlayButtonClick();

        void onCancelButtonClick();

        void onSureButtonClick();
    }
}

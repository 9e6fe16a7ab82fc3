/*
 * Hosts the timeline in a frame. The scrollable EditorTrackCoverEditView fills the frame down to a
 * dp70 bottom margin. An add-media button sits at its left edge, and a thin white vertical line is
 * centred over both. Most public methods pass straight through to the timeline. The two show
 * methods also move the add button and the line so they stay level with the thumb strip, whose top
 * margin the timeline switches between dp40 and dp8.
 */
package com.taobao.tixel.magicwand.business.edit.editor;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.track.childtrack.ChildTrackPresenter;
import com.taobao.tixel.magicwand.common.constdef.UIConst;

import java.util.List;

public class EditorView extends FrameLayout {
    public EditorTrackCoverEditView mEditorTrackCoverEditView;
    public OnEditorTrackViewCallback mCallback;
    public ImageView mIvAdd;
    public View mLineView;

    public EditorView(@NonNull Context context, OnEditorTrackViewCallback callback) {
        super(context);
        mCallback = callback;
        initView();
    }

    public final void initView() {
        // The timeline is added first so the button and line draw above it.
        addEditorTrackCoverEditView();
        addAddMediaView();
        addLineView();
    }

    public final void addLineView() {
        mLineView = new View(getContext());
        mLineView.setBackgroundColor(Color.WHITE);
        // The two constants are averaged with integer division, so the line is between one and two
        // dp wide, rounded down.
        LayoutParams lp = new LayoutParams((UIConst.dp1 + UIConst.dp2) / 2, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        // Only the top margin changes later in setExpandAddView; the bottom stays dp20.
        lp.topMargin = lp.bottomMargin = UIConst.dp20;
        this.addView(mLineView, lp);
    }

    public final void addAddMediaView() {
        mIvAdd = new ImageView(getContext());
        mIvAdd.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mIvAdd.setImageResource(R.drawable.ic_editor_add);
        // The height and dp40 top margin match the thumb container's params, so the button lines
        // up with the strip.
        LayoutParams lp = new LayoutParams(UIConst.dp55, ThumbView.THUMB_HEIGHT);
        lp.topMargin = UIConst.dp40;
        this.addView(mIvAdd, lp);
        mIvAdd.setOnClickListener(view -> {
            if (mCallback != null) {
                mCallback.onAddMediaClick();
            }
        });
    }

    public final void addEditorTrackCoverEditView() {
        // mCallback is an OnEditorTrackViewCallback, which extends the timeline's OnViewCallback,
        // so one object receives timeline events and add clicks alike.
        mEditorTrackCoverEditView = new EditorTrackCoverEditView(getContext(), mCallback);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.bottomMargin = UIConst.dp70;
        this.addView(mEditorTrackCoverEditView, lp);
    }

    public void setThumbViewByDurationUs(long durationUs) {
        mEditorTrackCoverEditView.setScrollViewByDurationUs(durationUs);
    }

    public void setScrollViewWidth(float percent) {
        mEditorTrackCoverEditView.setScrollViewWidth(percent);
    }

    public void drawThumbBitmap(Thumb thumb) {
        mEditorTrackCoverEditView.drawThumbBitmap(thumb);
    }

    public void refreshThumbBitmaps(List<Thumb> list) {
        mEditorTrackCoverEditView.refreshThumbBitmaps(list);
    }

    public void addSplitSlider(String id, boolean isMainTrack, float percent) {
        mEditorTrackCoverEditView.addSplitSlider(id, isMainTrack, percent);
    }

    public void removeAllSplitSlider() {
        mEditorTrackCoverEditView.removeAllSplitSlider();
    }

    public void selectClipView(float startPercent, float endPercent) {
        mEditorTrackCoverEditView.selectClipView(startPercent, endPercent);
    }

    public void hideSelectSlider() {
        mEditorTrackCoverEditView.hideSelectSlider();
    }

    /**
     * Java picks this overload for an int and treats it as pixels; the float overload below treats
     * its argument as a fraction of the track width.
     */
    public void scrollThumbView(int scrollX) {
        mEditorTrackCoverEditView.scrollToX(scrollX);
    }

    public void scrollThumbView(float percent) {
        mEditorTrackCoverEditView.scrollToX(percent);
    }

    public void addChildTrack(ChildTrackPresenter childTrackPresenter) {
        mEditorTrackCoverEditView.addChildTrack(childTrackPresenter);
    }


    public void refreshChildTrack(List<ChildTrackPresenter> list) {
        mEditorTrackCoverEditView.refreshAllChildTrack(list);
    }

    public void showChildTrackBannerView() {
        mEditorTrackCoverEditView.showChildTrackBannerView();
        setExpandAddView(false);
    }

    public void showChildTrackMinView() {
        mEditorTrackCoverEditView.showChildTrackMinView();
        setExpandAddView(true);
    }

    public final void setExpandAddView(boolean isExpand) {
        //add 按钮上边距变化
        LayoutParams addParams = (LayoutParams) mIvAdd.getLayoutParams();
        // These values match the thumb strip's dp40 and dp8 margins in the timeline, so the button
        // moves with it.
        addParams.topMargin = isExpand ? UIConst.dp40 : UIConst.dp8;
        mIvAdd.setLayoutParams(addParams);

        //分割线尺寸变化
        LayoutParams lineParams = (LayoutParams) mLineView.getLayoutParams();
        // In summary mode the line starts dp20 down; in expanded mode it runs from the top.
        lineParams.topMargin = isExpand ? UIConst.dp20 : 0;
        mLineView.setLayoutParams(lineParams);
    }

    public void refreshTrackMinView(List<ChildTrackPresenter> list) {
        mEditorTrackCoverEditView.refreshTrackMinView(list);
    }

    /**
     * Adds the add-media click to the timeline's events, so one implementation serves the whole
     * editor view.
     */
    public interface OnEditorTrackViewCallback extends EditorTrackCoverEditView.OnViewCallback {
        void onAddMediaClick();
    }
}

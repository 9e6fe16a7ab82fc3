/*
 * Lays out the export-settings panel: a title, a close icon, a resolution slider with a help icon
 * and tip text, a frame-rate slider, and an estimated file-size line. Everything sits in one
 * FrameLayout, so each child is positioned by its own margins and gravity, and moving one child
 * does not shift the others. Slider changes reach a ResolutionListener through
 * ResolutionSeekBarListener and FrameRateSeekBarListener, which read the sliders through
 * package-private fields; ResolutionDialog reaches closeIcon the same way. The owner pushes state
 * back in through the public setters.
 */
package com.taobao.tixel.magicwand.business.edit.top.resolution;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.SegmentPresets;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.SegmentSeekBar;
import com.taobao.tixel.magicwand.common.view.ViewFactory;

public class ResolutionView extends FrameLayout {

    public interface ResolutionListener {
        void onResolutionChanged(SegmentSeekBar.SegmentValue segmentValue);

        void onShowIntroClick();

        void onFrameRateChanged(SegmentSeekBar.SegmentValue segmentValue);
    }

    /**
     * Package-private so ResolutionDialog can attach its dismiss handler.
     */
    ImageView closeIcon;
    /**
     * Package-private so the seek-bar listeners can read the current segment value.
     */
    SegmentSeekBar resolutionSeekBar;
    SegmentSeekBar frameRateSeekBar;

    private TextView fileSizeText;

    private TextView resolutionTipText;


    public ResolutionView(@NonNull Context context, @NonNull ResolutionListener listener) {
        super(context);
        setupViews(listener);
    }

    private void setupViews(ResolutionListener listener) {
        // The resolution title and tip share the 70dp top margin, the title at the left and the
        // tip right-aligned.
        setBackgroundColor(ThemeConstants.colorPanelBg);
        setPadding(ThemeConstants.dp12, 0, ThemeConstants.dp12, 0);
        addExportTitle();
        addCloseIcon();
        addResolutionTitle();
        addHelpIcon(listener);
        addResolutionTip();
        addResolutionSeekBar(listener);

        addFrameRateTitle();
        addFrameRateSeekBar(listener);

        addFileSizeText();
    }

    /**
     * The clicked view is unused. The null check covers a listener passed as null despite the
     * annotation.
     */
    private static void onHelpClick(ResolutionListener listener, View view) {
        if (listener != null) {
            listener.onShowIntroClick();
        }
    }

    private void addExportTitle() {
        TextView exportView = ViewFactory.createTextView(getContext(), Color.WHITE, 16);
        // Literal title text, not taken from string resources.
        exportView.setText("导出设置");
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = ThemeConstants.dimen14Dp;
        addView(exportView, layoutParams);
    }

    private void addCloseIcon() {
        closeIcon = new ImageView(getContext());
        closeIcon.setImageResource(R.drawable.icon_complete);
        closeIcon.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams layoutParams = new LayoutParams(ThemeConstants.dimen40Dp,
                ThemeConstants.dimen40Dp);
        layoutParams.rightMargin = ThemeConstants.dimen6Dp;
        layoutParams.topMargin = ThemeConstants.dimen4Dp;
        layoutParams.gravity = Gravity.RIGHT;
        addView(closeIcon, layoutParams);
    }

    private void addResolutionTitle() {
        TextView resolutionTitle = ViewFactory.createTextView(getContext(), Color.WHITE, 18);
        resolutionTitle.setText(R.string.resolution);
        LayoutParams layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top margins form the vertical layout: title 70dp, help icon 75dp, resolution slider
        // 90dp, frame-rate title 180dp, frame-rate slider 200dp.
        layoutParams1.topMargin = ThemeConstants.dimen70Dp;
        addView(resolutionTitle, layoutParams1);
    }

    private void addResolutionTip() {
        resolutionTipText = ViewFactory.createTextView(getContext(), ThemeConstants.color9F9F9F, 12);
        // Starts with the 720 tip until setResolutionTip replaces it.
        resolutionTipText.setText(R.string.best_resolution_tips_720);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.topMargin = ThemeConstants.dimen70Dp;
        addView(resolutionTipText, layoutParams);
    }


    private void addFrameRateTitle() {
        TextView titleView = ViewFactory.createTextView(getContext(), Color.WHITE, 18);
        titleView.setText(R.string.frame_rate);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ThemeConstants.dimen180Dp;
        addView(titleView, layoutParams);
    }

    private void addFileSizeText() {
        fileSizeText = ViewFactory.createTextView(getContext(), ThemeConstants.color9F9F9F, 12);
        // Shows the unformatted string resource until setFileSize fills in a size.
        fileSizeText.setText(R.string.export_orso_size);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.bottomMargin = ThemeConstants.dimen16Dp;
        addView(fileSizeText, layoutParams);
    }

    private void addHelpIcon(ResolutionListener listener) {
        ImageView imageView = ViewFactory.createImageView(getContext(), R.drawable.ic_ask);
        LayoutParams layoutParams = new LayoutParams(ThemeConstants.dimen16Dp,
                ThemeConstants.dimen16Dp);
        layoutParams.topMargin = ThemeConstants.dimen75Dp;
        // The 60dp left margin places the icon to the right of the resolution title, 5dp lower
        // than the title's 70dp top.
        layoutParams.leftMargin = ThemeConstants.dp60;
        addView(imageView, layoutParams);
        imageView.setOnClickListener(v -> onHelpClick(listener, v));
    }

    private void addResolutionSeekBar(ResolutionListener listener) {
        resolutionSeekBar = new SegmentSeekBar(getContext(), SegmentPresets.resolutionPresets);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                ThemeConstants.dimen50Dp);
        layoutParams.topMargin = ThemeConstants.dimen90Dp;
        addView(resolutionSeekBar, layoutParams);
        // Listener is attached after the bar is added. It reads resolutionSeekBar back through
        // this view.
        resolutionSeekBar.setOnSeekBarChangeListener(new ResolutionSeekBarListener(this, listener));
    }

    private void addFrameRateSeekBar(ResolutionListener listener) {
        frameRateSeekBar = new SegmentSeekBar(getContext(), SegmentPresets.frameRatePresets);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                ThemeConstants.dimen50Dp);
        layoutParams.topMargin = ThemeConstants.dimen200Dp;
        // The tallest child extent is 200 + 50 + 70 = 320dp. This sets the panel's measured height
        // when it wraps its content, since it has no vertical padding. The bottom-aligned
        // file-size line sits in that 70dp band.
        layoutParams.bottomMargin = ThemeConstants.dimen70Dp;
        addView(frameRateSeekBar, layoutParams);
        frameRateSeekBar.setOnSeekBarChangeListener(new FrameRateSeekBarListener(this, listener));
    }

    public void setFileSize(String sizeStr) {
        // The caller's size string is inserted into the export_orso_size format; no unit is added
        // here.
        fileSizeText.setText(String.format(getResources().getString(R.string.export_orso_size), sizeStr));
    }

    public void setFrameRate(int frameRate) {

        // Takes the frame rate itself, the same kind of value read back from getCurValue().mValue;
        // mapping it to a segment is left to SegmentSeekBar.
        frameRateSeekBar.setCurValue(frameRate);
    }


    public void setResolution(int resolution) {
        // Takes a resolution value of the same kind onResolutionChanged compares against, such as
        // 720, 1080 or 1440.
        resolutionSeekBar.setCurValue(resolution);
    }

    public void setResolutionTip(int strId) {
        // Expects a string resource id, not text.
        resolutionTipText.setText(strId);
    }
}

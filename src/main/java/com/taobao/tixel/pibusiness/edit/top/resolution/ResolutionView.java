/*
 * Builds an export-settings panel inside a FrameLayout. It holds a resolution title with a help
 * icon and a tip, a segmented resolution seek bar, a frame-rate title and seek bar, and a
 * file-size line at the bottom. Children do not stack; each is placed by its own top or bottom
 * margin and gravity, so the vertical layout depends entirely on those margin constants. User
 * input flows out through the ResolutionCallback given at construction, via the two seek-bar
 * listeners and the help icon. The public setters push values back in and rely on the fields that
 * the constructor creates.
 */
package com.taobao.tixel.pibusiness.edit.top.resolution;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.pibusiness.AppResources.DrawableRes2;
import com.taobao.tixel.pibusiness.AppResources.StringRes2;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.UiViewFactory;
import com.taobao.tixel.piuikit.widget.SegmentSeekBar;

import java.util.ArrayList;
import java.util.List;

public class ResolutionView extends FrameLayout
{

    /**
     * Static lists shared by every instance; each item pairs a numeric value with its label, for
     * example 1080 with "1080P", and the last entry uses 1440 with the "2K/4K" label.
     */
    private static final List<SegmentSeekBar.SegmentItem> resolutionItems;
    /**
     * Five choices, from 24 up to 60, each labelled with its own number.
     */
    private static final List<SegmentSeekBar.SegmentItem> frameRateItems;

    static {
        resolutionItems = new ArrayList<>();
        resolutionItems.add(new SegmentSeekBar.SegmentItem(720, "720P"));
        resolutionItems.add(new SegmentSeekBar.SegmentItem(1080, "1080P"));
        resolutionItems.add(new SegmentSeekBar.SegmentItem(1440, "2K/4K"));

        frameRateItems = new ArrayList<>();
        frameRateItems.add(new SegmentSeekBar.SegmentItem(24,"24"));
        frameRateItems.add(new SegmentSeekBar.SegmentItem(25,"25"));
        frameRateItems.add(new SegmentSeekBar.SegmentItem(30,"30"));
        frameRateItems.add(new SegmentSeekBar.SegmentItem(50,"50"));
        frameRateItems.add(new SegmentSeekBar.SegmentItem(60,"60"));
    }

    private TextView resolutionTipText;
    private TextView fileSizeText;
    /**
     * Package-visible so that ResolutionSelectListener can read its current item.
     */
    SegmentSeekBar resolutionSeekBar; //分辨率
    /**
     * Package-visible so that FrameRateSelectListener can read its current item.
     */
    SegmentSeekBar frameRateSeekBar; //帧率

    /**
     * The callback is marked NonNull, but the listeners and dispatchHelpClick still check it for
     * null.
     */
    public ResolutionView(@NonNull Context context,@NonNull ResolutionCallback callback)
    {
        super(context);
        initialize(callback);
    }

    private void  initialize(ResolutionCallback callback){
        setBackgroundColor(UiStyles.colorHex101010);
        setPadding(UiStyles.dp12,0,UiStyles.dp12,0);
        // Children are added in this order, which also decides which one draws on top where
        // margins overlap. The seek-bar and text fields are assigned here, so the setters work
        // once the constructor returns.
        addResolutionTitle();
        addHelpIcon(callback);
        addResolutionTip();
        addResolutionSeekBar(callback);
        addFrameRateTitle();
        addFrameRateSeekBar(callback);
        addFileSizeText();
    }

    /**
     * The clicked view is ignored; with a null callback the tap is dropped.
     */
    private static void dispatchHelpClick(ResolutionCallback callback, View view)
    {
        if (callback != null) {
            callback.onHelpClicked();
        }
    }

    private void addResolutionTitle(){
        TextView textView = UiViewFactory.impl.createTextView(getContext(),Color.WHITE,18);
        textView.setText(StringRes2.resolution);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The tip added next uses the same 70dp top margin with right gravity, so the title and
        // tip share one row.
        layoutParams.topMargin = UiStyles.dimen70dp;
        addView(textView,layoutParams);
    }

    private void addResolutionTip(){
        resolutionTipText = UiViewFactory.impl.createTextView(getContext(),UiStyles.colorHex9F9F9F,12);
        // Starts with the 720 tip text until setResolutionTip replaces it.
        resolutionTipText.setText(StringRes2.best_resolution_tips_720);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.topMargin = UiStyles.dimen70dp;
        addView(resolutionTipText,layoutParams);
    }


    private void addFrameRateTitle(){
        TextView textView = UiViewFactory.impl.createTextView(getContext(),Color.WHITE,18);
        textView.setText(StringRes2.frame_rate);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = UiStyles.dimen180dp;
        addView(textView,layoutParams);
    }
    private void addFileSizeText(){
        fileSizeText = UiViewFactory.impl.createTextView(getContext(),UiStyles.colorHex9F9F9F,12);
        // Shows the raw template until setFileSize fills it in.
        fileSizeText.setText(StringRes2.export_orso_size);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        layoutParams.bottomMargin = UiStyles.dimen16dp;
        addView(fileSizeText,layoutParams);
    }

    private void addHelpIcon(ResolutionCallback callback){
        ImageView imageView = UiViewFactory.impl.createImageView(getContext(), DrawableRes2.ic_ask);
        // A 16dp square placed 75dp down and a fixed 60dp from the left, so it sits beside the
        // title without being tied to the title's width.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(UiStyles.dimen16dp, UiStyles.dimen16dp);
        layoutParams.topMargin = UiStyles.dimen75dp;
        layoutParams.leftMargin = UiStyles.dp60;
        addView(imageView,layoutParams);
        imageView.setOnClickListener(view -> dispatchHelpClick(callback, view));
    }

    private void addResolutionSeekBar(ResolutionCallback callback){
        resolutionSeekBar = new SegmentSeekBar(getContext(), resolutionItems);
        // Full width and 50dp tall, placed 90dp from the top, below the title row.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiStyles.dimen50dp);
        layoutParams.topMargin = UiStyles.dimen90dp;
        addView(resolutionSeekBar,layoutParams);
        resolutionSeekBar.setOnSeekBarChangeListener(new ResolutionSelectListener(this,callback));
    }
    private void addFrameRateSeekBar(ResolutionCallback callback){
        frameRateSeekBar = new SegmentSeekBar(getContext(), frameRateItems);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiStyles.dimen50dp);
        layoutParams.topMargin = UiStyles.dimen200dp;
        // The bottom margin reserves space above the file-size line, which sits 16dp above the
        // bottom.
        layoutParams.bottomMargin =UiStyles.dimen70dp;
        addView(frameRateSeekBar,layoutParams);
        frameRateSeekBar.setOnSeekBarChangeListener(new FrameRateSelectListener(this,callback));
    }

    /**
     * The string resource is used as a format pattern with fileSize as its single argument, so its
     * specifier must accept a String.
     */
    public void setFileSize(String fileSize){
        fileSizeText.setText (String.format(getResources().getString(StringRes2.export_orso_size),fileSize));
    }

    public void setFrameRate(int frameRate){
        frameRateSeekBar.setCurValue(frameRate);
    }

    public void setResolution(int resolution){
        resolutionSeekBar.setCurValue(resolution);
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setResolutionTip(int stringRes){
        resolutionTipText.setText(stringRes);
    }

    /**
     * Selections arrive as SegmentItem, so the receiver gets both the numeric value and its label.
     */
    public interface ResolutionCallback{
        void onResolutionSelected(SegmentSeekBar.SegmentItem resolution);

        void onHelpClicked();

        void onFrameRateSelected(SegmentSeekBar.SegmentItem segmentItem);
    }
}

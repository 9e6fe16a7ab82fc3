/*
 * Builds the extract-audio bottom section: a black frame with a centred tip line at the top and a
 * full-width rounded export button below it, whose taps go to the listener. The button starts
 * disabled and greyed. Callers switch it with setExportEnabled, which also swaps the text colour
 * and background so the look matches clickability.
 */
package com.taobao.tixel.magicwand.business.edit.music.extract;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.util.drawable.DrawableUtils;

public class ExtractAudioView extends BasePresenter2 {

    public interface OnExportClickListener{
        void onExport();
    }

    private FrameLayout mLayout;
    private TextView exportButton;
    private OnExportClickListener listener;

    /**
     * The listener must not be null, because clicks call it without a check.
     */
    public ExtractAudioView(Context context, OnExportClickListener listener) {
        super(context);
        this.listener = listener;
        initView();
    }

    private void onExportClick(View v) {
        listener.onExport();
    }

    private void initView(){

        mLayout = new FrameLayout(mContext);
        mLayout.setBackgroundColor(0xff000000);


        TextView tipV = ViewFactory.createSingleLineTextView(mContext, ThemeConstants.color99FFFFFF, 13);
        tipV.setText(R.string.extract_audio_export_tip);
        FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        tipParams.gravity = Gravity.CENTER_HORIZONTAL;
        tipParams.topMargin = ThemeConstants.dp12;
        mLayout.addView(tipV, tipParams);

        exportButton = ViewFactory.createSingleLineTextView(mContext, 0xFFFFFFFF, 18);
        exportButton.setGravity(Gravity.CENTER);
        exportButton.setText(R.string.extract_audio_export_text);

        //bottom
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ThemeConstants.dp44);
        // Inset 20 from each side and 20 from the bottom, with a 40 gap above the button.
        lParams.leftMargin = lParams.rightMargin = ThemeConstants.dp20;
        lParams.topMargin = ThemeConstants.dimen40Dp;
        lParams.bottomMargin = ThemeConstants.dp20;
        mLayout.addView(exportButton, lParams);

        exportButton.setOnClickListener( v -> onExportClick(v));
        // Export stays unavailable until the caller enables it.
        setExportEnabled(false);

    }

    @Override
    public View getView() {
        return mLayout;
    }

    /**
     * Android does not deliver clicks to a disabled view, so onExport fires only while enabled;
     * enabled uses white text on the theme's red fill, disabled uses translucent white on a faint
     * fill, both with a rounded radius of dp20.
     */
    public void setExportEnabled(boolean enabled) {
        exportButton.setEnabled(enabled);
        if (enabled) {
            exportButton.setTextColor(0xFFFFFFFF);
            exportButton.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dp20));
        } else {
            exportButton.setTextColor(ThemeConstants.color99FFFFFF);
            exportButton.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color4CFFFFFF, ThemeConstants.dp20));
        }
    }

}

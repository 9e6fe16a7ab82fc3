/*
 * Draws the scan layer in code: a title bar pinned to the top, a 240dp square with a white 2dp
 * outline in the centre, and a torch label 64dp above the bottom edge. Album taps, torch taps and
 * decoded codes all go to one listener that may be set late or not at all, so every path checks it
 * for null first. getScanRect reads the frame's laid-out bounds, so it only gives real values
 * after layout.
 */
package com.taobao.tixel.magicwand.business.scan.widget.ma;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.mobile.mascanengine.MaScanResult;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.scan.widget.ScanTitleBar;

/**
 * The layer over the scan screen's camera preview: the title bar with the album button, the scan
 * frame and the torch switch. Recognised codes come in through onResultMa and go to the listener.
 */
public class ToolScanTopView extends FrameLayout {
    /**
     * Set through setOnScanActionListener, which replaces any earlier one; while null, taps and
     * results are dropped.
     */
    private OnScanActionListener listener;
    private final View scanFrame;
    private final TextView torchView;

    public ToolScanTopView(Context context) {
        super(context);
        ScanTitleBar titleBar = new ScanTitleBar(context);
        titleBar.setOnScanTitleBarClickListener(() -> {
            if (listener != null) {
                listener.openGallery();
            }
        });
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        // At density 3 this comes to 720 pixels a side.
        int frameSize = dp(240);
        scanFrame = new View(context);
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.TRANSPARENT);
        frame.setStroke(dp(2), Color.WHITE);
        scanFrame.setBackground(frame);
        addView(scanFrame, new LayoutParams(frameSize, frameSize, Gravity.CENTER));

        torchView = new TextView(context);
        torchView.setTextColor(Color.WHITE);
        torchView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        torchView.setPadding(dp(16), dp(8), dp(16), dp(8));
        // Starts in the off label; only a tap changes the label, to the state toggleTorch returns.
        torchView.setText(R.string.scan_torch_off);
        torchView.setOnClickListener(v -> {
            if (listener != null) {
                // Shows the state the listener reads back, not the one asked for.
                boolean on = listener.toggleTorch();
                torchView.setText(on ? R.string.scan_torch_on : R.string.scan_torch_off);
            }
        });
        LayoutParams torchParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        torchParams.bottomMargin = dp(64);
        addView(torchView, torchParams);
    }

    public void setOnScanActionListener(OnScanActionListener listener) {
        this.listener = listener;
    }

    /** A code recognised by the engine. */
    public void onResultMa(MaScanResult result) {
        if (listener != null) {
            listener.onScanResult(result);
        }
    }

    /** The scan frame's bounds in this view. */
    public Rect getScanRect() {
        Rect rect = new Rect();
        // getHitRect gives the frame's bounds in this view's coordinates; before layout every
        // value in it is 0.
        scanFrame.getHitRect(rect);
        return rect;
    }

    private int dp(int value) {
        // The cast drops any fraction: 16dp at density 1.33 gives 21.28, stored as 21.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public interface OnScanActionListener {
        void onScanResult(MaScanResult result);

        /**
         * Returns whether the torch is now on; the label follows that value.
         */
        boolean toggleTorch();

        void openGallery();
    }
}

/*
 * Title bar view that inflates its own layout into itself and reports taps on its album button to
 * a single listener set by the owner. Both constructors end in init, so the button is wired
 * however the view is created.
 */
package com.taobao.tixel.magicwand.business.scan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;

public class ScanTitleBar extends RelativeLayout implements View.OnClickListener {
    private TextView albumButton;
    private OnTitleBarClickListener clickListener;

    public ScanTitleBar(Context context) {
        this(context, null);
    }

    public ScanTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.scan_title_bar, this, true);
        albumButton = (TextView) findViewById(R.id.btn_album);
        albumButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are ignored, and setting a new listener replaces the previous
        // one.
        if (v.getId() == R.id.btn_album && clickListener != null) {
            clickListener.onAlbumClick();
        }
    }

    public void setOnScanTitleBarClickListener(OnTitleBarClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnTitleBarClickListener {
        void onAlbumClick();
    }
}

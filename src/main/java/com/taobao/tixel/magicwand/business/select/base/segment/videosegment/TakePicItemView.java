/*
 * Builds a vertical tile with a camera icon above a short label. Tapping the icon asks for storage
 * permission and, once it is granted, opens the free recording screen. A permission-failure
 * message string is passed with the request.
 */
package com.taobao.tixel.magicwand.business.select.base.segment.videosegment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper;
import com.taobao.tixel.pifoundation.util.ResourceUtil;
import com.taobao.tixel.util.permission.PermissionHelper;

class TakePicItemView extends LinearLayout {

    TakePicItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        initCameraIcon();
        initHint();
    }

    private void initCameraIcon() {
        ImageView cameraIv = new ImageView(getContext());
        cameraIv.setImageResource(R.drawable.ic_camera);
        cameraIv.setOnClickListener((v) ->
                {
                    // The context is cast to Activity, so this tile must be created with an
                    // Activity context, or a tap throws ClassCastException.
                    PermissionHelper.requestStorage((Activity) getContext(),
                            () -> NavigateHelper.toFreeRecordActivity(getContext()),
                            ResourceUtil.getString(R.string.generate_video_permission_fail));
                }
        );

        // The icon has a fixed 28x25dp size and is centred in the column with 12dp above it.
        LayoutParams cameraIvParams = new LayoutParams(UIConst.dp28, UIConst.dp25);
        cameraIvParams.topMargin = UIConst.dp12;
        cameraIvParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(cameraIv, cameraIvParams);
    }

    private void initHint() {
        TextView hintTv = new TextView(getContext());
        hintTv.setText(R.string.shoot);
        // setTextSize with a bare number uses sp units, so this label is 10sp.
        hintTv.setTextSize(10);
        hintTv.setTextColor(Color.WHITE);

        LayoutParams hintLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hintLp.gravity = Gravity.CENTER_HORIZONTAL;
        hintLp.topMargin = UIConst.dp12;
        addView(hintTv, hintLp);
    }
}

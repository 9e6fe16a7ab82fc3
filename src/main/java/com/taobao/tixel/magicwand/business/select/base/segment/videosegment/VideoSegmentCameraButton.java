/*
 * A vertical camera entry with a camera icon above a short label. Tapping the icon requests camera
 * permission through PermissionHelper. It passes a callback that opens the high-record shooting
 * screen with the minimum duration read from the provider. The provider is captured in the click
 * lambda when the view is built, so it cannot be swapped later.
 */
package com.taobao.tixel.magicwand.business.select.base.segment.videosegment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.utils.PermissionHelper;

class VideoSegmentCameraButton extends LinearLayout {

    VideoSegmentCameraButton(Context context, MinDurationProvider minDurationProvider) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        addCameraIcon(minDurationProvider);
        addShootText();
    }

    private void addCameraIcon(MinDurationProvider minDurationProvider) {
        ImageView image = new ImageView(getContext());
        image.setImageResource(R.drawable.ic_camera);
        // Only the icon carries a click listener. Tapping the label does nothing.
        image.setOnClickListener((v) -> onCameraClick(minDurationProvider, v));
        LayoutParams params = new LayoutParams(ThemeConstants.dimen28Dp,
            ThemeConstants.dimen25Dp);
        params.topMargin = ThemeConstants.dp12;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(image, params);
    }

    private void addShootText() {
        TextView shootText = new TextView(getContext());
        shootText.setText(R.string.shoot);
        // The text size is set in dip units, so it does not follow the user's font-scale setting
        // the way sp would.
        shootText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        shootText.setTextColor(Color.WHITE);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = ThemeConstants.dp12;
        addView(shootText, params);
    }

    private void onCameraClick(MinDurationProvider minDurationProvider, View view) {
        // The cast requires the view's Context to be an Activity. Any other Context throws
        // ClassCastException on tap.
        PermissionHelper.requestCameraPermission(
            (Activity)getContext(),
            () -> openCamera(minDurationProvider));
    }

    private void openCamera(MinDurationProvider minDurationProvider) {
        // A null provider means a minimum of 0 ms is passed to the shooting screen.
        long minDurationMs = minDurationProvider == null ? 0 : minDurationProvider.getMinDurationMs();
        Navigator.openShootHighRecord(getContext(), minDurationMs);
    }
}

/*
 * Full-screen frame that shows the guide video stretched to fill it, with a rounded black "skip"
 * button over its top end corner. Tapping skip does what back does in the guide activity: open the
 * speech video picker, call markSpeechGuideShown, and finish the hosting activity.
 */
package com.taobao.tixel.magicwand.business.speecheditor.newguide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.user.LoginManager;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.util.drawable.DrawableUtils;

class SpeechEditorNewGuideView extends FrameLayout {

    SpeechEditorNewGuideView(@NonNull Context context, View videoView) {
        super(context);
        // Order matters: FrameLayout draws later children on top, so the video must be added first
        // for the skip button to stay visible over it.
        initVideoView(videoView);
        initSkipButton();
    }

    private void initSkipButton() {
        TextView skipButton = new TextView(getContext());
        skipButton.setBackground(DrawableUtils.createSolidRoundRect(Color.BLACK, ThemeConstants.dimen14Dp));
        skipButton.setText(R.string.skip);
        skipButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        skipButton.setTextColor(Color.WHITE);
        skipButton.setGravity(Gravity.CENTER);
        skipButton.setOnClickListener(this::onSkipClick);
        // The button is 60x30 dp, with a 24 dp top margin and a 14 dp right margin.
        LayoutParams layoutParams = new LayoutParams(ThemeConstants.dp60, ThemeConstants.dp30);
        layoutParams.gravity = Gravity.END;
        layoutParams.topMargin = ThemeConstants.dp24;
        layoutParams.rightMargin = ThemeConstants.dimen14Dp;
        addView(skipButton, layoutParams);
    }

    /**
     * Assumes the view's context is an Activity; any other context makes the cast throw a
     * ClassCastException.
     */
    private void onSkipClick(View view) {
        Navigator.openSpeechVideoPick(getContext());
        LoginManager.getInstance().markSpeechGuideShown();
        //noinspection ConstantConditions
        ((Activity) getContext()).finish();
    }

    private void initVideoView(View videoView) {
        addView(videoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}

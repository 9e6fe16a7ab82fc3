package com.taobao.tixel.magicwand.business.edit.music;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.CommonCheckBox;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.util.drawable.DrawableUtils;

final class CopyrightCheckListener implements View.OnClickListener {
    final CommonCheckBox checkBox;
    final MusicCopyRightWarnDialog dialog;

    CopyrightCheckListener(CommonCheckBox commonCheckBox, MusicCopyRightWarnDialog musicCopyRightWarnDialog) {
        this.checkBox = commonCheckBox;
        this.dialog = musicCopyRightWarnDialog;
    }

    @Override
    public final void onClick(View view) {
        // Toggle first, because the isCheck() below must see the new state; swapping these steps
        // would style the button for the opposite state.
        this.checkBox.setCheck(!this.checkBox.isCheck());
        TextView continueView = this.dialog.getTvContinue();
        int textColor;
        if (this.checkBox.isCheck()) {
            TrackUtils.sendPageExposure("deepediting_audio_library", "toast_musicCopyright", "known", null);
            continueView.setBackground((Drawable) DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dimen4Dp));
            // white
            textColor = -1;
        } else {
            continueView.setBackground((Drawable) DrawableUtils.createSolidRoundRect(ThemeConstants.color353638, ThemeConstants.dimen4Dp));
            textColor = ThemeConstants.color4CFFFFFF;
        }
        continueView.setTextColor(textColor);
    }
}

package com.taobao.tixel.pibusiness.edit.music;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pifoundation.adapter.UiHelper;
import com.taobao.tixel.pifoundation.ui.ConfigRegistry;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.widget.CommonCheckBox;

final class CopyrightCheckClickListener implements View.OnClickListener {
    final CommonCheckBox checkBox;
    final CopyrightWarnDialog owner;
    CopyrightCheckClickListener(CommonCheckBox checkBox, CopyrightWarnDialog owner) {
        this.checkBox = checkBox;
        this.owner = owner;
    }

    @Override
    public final void onClick(View it) {
        this.checkBox.setCheck(!this.checkBox.isCheck());
        TextView sureView = this.owner.getContinueView();
        int textColor;
        // The state is read after the flip, so this branch follows the new state.
        if(this.checkBox.isCheck()) {
            // This event is sent only when the box becomes checked, never when it is unchecked.
            TrackUtils.sendPageExposure("deepediting_audio_library", "toast_musicCopyright", "known", null);
            sureView.setBackground(DrawableFactory.createSolidRoundedGradient(ConfigRegistry.Companion.getInstance().getPrimaryColor(), UiStyles.dp24));
            textColor = Color.WHITE;
        } else {
            sureView.setBackground(DrawableFactory.createSolidRoundedGradient(ConfigRegistry.Companion.getInstance().getPrimaryColor(), UiStyles.dp24));
            textColor = UiHelper.Companion.resolveColor(UiStyles.colorHex4CFFFFFF);
        }

        sureView.setTextColor(textColor);
    }
}

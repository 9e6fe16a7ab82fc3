/*
 * Toggles the "apply to all" choice for text-to-speech voices when its check view is clicked,
 * saving the new value to preferences and switching the check icon.
 */
package com.taobao.tixel.magicwand.business.edit.word.tts;

import android.view.View;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.tts.TtsVoices;
import com.taobao.tixel.util.storage.PrefsHelper;

import kotlin.Metadata;

@Metadata
final class ApplyAllClickListener implements View.OnClickListener {
    final TextView checkView;

    ApplyAllClickListener(TextView textView) {
        this.checkView = textView;
    }

    @Override
    public final void onClick(View view) {
        // The new state is the inverse of what TtsVoices reports now; it is saved under
        // "tts_apply_all" and shown by swapping the left drawable between the checked and
        // unchecked icons.
        boolean applyAll = !TtsVoices.INSTANCE.isApplyAll();
        PrefsHelper.putBoolean(this.checkView.getContext(), "tts_apply_all", applyAll);
        this.checkView.setCompoundDrawablesWithIntrinsicBounds(applyAll ? R.drawable.icon_checked_blue : R.drawable.icon_uncheck_white, 0, 0, 0);
    }
}

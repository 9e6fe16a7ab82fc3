/*
 * Toggles the TTS apply-all preference on each click. It reads the current flag from TTSUtils,
 * stores the inverse under "tts_apply_all" in SharedPrefs, and shows the checked or unchecked icon
 * on the text view to match.
 */
package com.taobao.tixel.pibusiness.edit.tts;

import android.view.View;
import android.widget.TextView;

import com.taobao.tixel.pifoundation.util.storage.SharedPrefs;

import kotlin.Metadata;

@Metadata
final class ApplyAllClickListener implements View.OnClickListener
{
    final TTSClassifyView classifyView;

    final TextView textView;

    final int checkedIconRes;

    final int uncheckedIconRes;

    ApplyAllClickListener(TTSClassifyView view, TextView textView, int res1, int res2)
    {
        classifyView = view;
        this.textView = textView;
        checkedIconRes = res1;
        uncheckedIconRes = res2;
    }

    @Override
    public final void onClick(View view)
    {
        boolean applyAll = !TTSUtils.INSTANCE.isApplyAll();
        SharedPrefs.putBoolean(classifyView.getContext(), "tts_apply_all", applyAll);
        // Sets only the left drawable; the three zeros clear the top, right and bottom positions.
        textView.setCompoundDrawablesWithIntrinsicBounds(applyAll ? checkedIconRes : uncheckedIconRes, 0, 0, 0);
    }
}

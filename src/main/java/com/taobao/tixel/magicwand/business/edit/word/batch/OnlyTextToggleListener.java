/*
 * Toggles the batch view's only-text flag on each click, saves the new value to preferences and
 * redraws the checkbox icon to match.
 */
package com.taobao.tixel.magicwand.business.edit.word.batch;

import android.view.View;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.util.storage.PrefsHelper;

import kotlin.Metadata;

@Metadata
final class OnlyTextToggleListener implements View.OnClickListener {

    final TextView textView;

    final WordBatchView batchView;

    OnlyTextToggleListener(TextView textView, WordBatchView batchView) {
        super();
        this.textView = textView;
        this.batchView = batchView;
    }

    @Override
    public final void onClick(View it) {
        WordBatchView.setOnlyDelFlag(batchView, !WordBatchView.isOnlyDelFlag(batchView));
        // The key ends with the batch view's mode, so each mode keeps its own saved setting. The
        // flag is read again after the toggle, so storage and icon both get the new value.
        PrefsHelper.putBoolean(textView.getContext(), "word_batch_only_text" + WordBatchView.getMode(batchView),
                WordBatchView.isOnlyDelFlag(batchView));
        textView.setCompoundDrawablesWithIntrinsicBounds(WordBatchView.isOnlyDelFlag(batchView) ?
                        R.drawable.icon_checked_blue : R.drawable.icon_uncheck_white, 0,
                0, 0);
    }

}

/*
 * Cancels the extract-audio page's audio extractor when its dialog is dismissed, so an extraction
 * does not continue after the dialog closes.
 */
package com.taobao.tixel.magicwand.business.edit.music.extract;

import android.content.DialogInterface;

final class DismissHandler implements DialogInterface.OnDismissListener {

    final ExtractAudioPage dialog;

    DismissHandler(ExtractAudioPage dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.dialog.getAudioExtractor$magicwand().cancel();
    }
}

/*
 * Merges the word-extra, header and text-edit-item callback interfaces into one type, so a single
 * listener serves all three.
 */
package com.taobao.tixel.magicwand.business.speechtexteditor.editor;

import com.taobao.tixel.magicwand.business.edit.word.extra.IWordExtraCallback;
import com.taobao.tixel.magicwand.business.speechtexteditor.editor.caption.TextEditItemView;

public interface OnSpeechSubtitlesCallback
    extends IWordExtraCallback, SpeechTextEditorHead.OnHeadCallback, TextEditItemView.OnTextEditItemViewCallback {

}

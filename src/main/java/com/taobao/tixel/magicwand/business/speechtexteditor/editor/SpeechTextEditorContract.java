package com.taobao.tixel.magicwand.business.speechtexteditor.editor;

import com.taobao.tixel.magicwand.business.edit.word.extra.WordExtraFlagListener;
import com.taobao.tixel.magicwand.business.speechtexteditor.editor.caption.TextEditItemView;

/**
 * 编辑视图接口。
 */
public interface SpeechTextEditorContract extends SpeechEditorPanel.PanelListener, WordExtraFlagListener, TextEditItemView.TextEditListener {
}

package com.taobao.tixel.magicwand.business.speecheditor.editor.wordview;

/**
 * State setters for one word cell in the speech editor.
 */
public interface ISpeechWord {

    /**
     * 刷新
     */
    void refresh();

    /**
     * 设置选中
     * @param isSelect
     */
    void setSelect(boolean isSelect);

    /**
     * 设置为当前操作cell
     * @param isCurrent
     */
    void setCurrent(boolean isCurrent);
}

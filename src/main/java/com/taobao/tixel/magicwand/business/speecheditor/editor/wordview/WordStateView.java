/*
 * State contract for word views: the setters store flags, and refresh applies them.
 */
package com.taobao.tixel.magicwand.business.speecheditor.editor.wordview;

public interface WordStateView {
    void refresh();

    void setCurrent(boolean isCurrent);
    void setSelect(boolean isSelect);
}

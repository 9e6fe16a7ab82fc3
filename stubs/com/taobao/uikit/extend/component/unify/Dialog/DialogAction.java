// Stand-in for outside code: the UI kit's material dialog, on the platform AlertDialog, written from its callers.
package com.taobao.uikit.extend.component.unify.Dialog;

/** Which button of a dialog was pressed. */
public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}

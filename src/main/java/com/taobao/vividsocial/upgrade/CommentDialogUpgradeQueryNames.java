/*
 * An initially empty string list tied to the dialog filter passed at construction.
 */
package com.taobao.vividsocial.upgrade;

import java.util.ArrayList;

class CommentDialogUpgradeQueryNames extends ArrayList<String> {
    final CommentDialogFilter filter;

    CommentDialogUpgradeQueryNames(CommentDialogFilter filter) {
        this.filter = filter;
    }
}

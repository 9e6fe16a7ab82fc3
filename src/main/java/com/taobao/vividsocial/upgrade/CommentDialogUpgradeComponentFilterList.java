/*
 * An initially empty list of com.taobao.android.nav.a entries that holds the dialog processor node
 * it was built for.
 */
package com.taobao.vividsocial.upgrade;

import java.util.ArrayList;

class CommentDialogUpgradeComponentFilterList extends ArrayList<com.taobao.android.nav.a> {
    final CommentDialogUpgradeNavProcessorNode dialogNode;

    CommentDialogUpgradeComponentFilterList(CommentDialogUpgradeNavProcessorNode commentDialogUpgradeNavProcessorNode) {
        this.dialogNode = commentDialogUpgradeNavProcessorNode;
    }
}

/*
 * A list of k entries tied to a dialog processor node.
 */
package com.taobao.vividsocial.upgrade;

import com.taobao.android.nav.k;

import java.util.ArrayList;

class CommentDialogUpgradeUriFilterList extends ArrayList<k> {
    final CommentDialogUpgradeNavProcessorNode dialogNode;

    CommentDialogUpgradeUriFilterList(CommentDialogUpgradeNavProcessorNode commentDialogUpgradeNavProcessorNode) {
        this.dialogNode = commentDialogUpgradeNavProcessorNode;
        // The node is stored first, so the field is already set when the filter receives this
        // list.
        add(new CommentDialogFilter(this));
    }
}

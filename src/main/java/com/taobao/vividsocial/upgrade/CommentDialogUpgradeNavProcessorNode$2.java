package com.taobao.vividsocial.upgrade;

import java.util.ArrayList;

/**
 * Built empty, so the component loop in filter never returns true.
 */
class CommentDialogUpgradeNavProcessorNode$2 extends ArrayList<com.taobao.android.nav.a> {
    final CommentDialogUpgradeNavProcessorNode dialogNode;

    CommentDialogUpgradeNavProcessorNode$2(CommentDialogUpgradeNavProcessorNode commentDialogUpgradeNavProcessorNode) {
        this.dialogNode = commentDialogUpgradeNavProcessorNode;
    }
}

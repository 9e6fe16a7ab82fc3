package com.taobao.vividsocial.upgrade;

import java.util.ArrayList;

/**
 * Query parameter names checked by CommentDialogFilter; built empty and nothing here adds entries.
 */
class CommentDialogUpgradeNavProcessorNode$1$1$1 extends ArrayList<String> {
    final CommentDialogFilter filter;

    CommentDialogUpgradeNavProcessorNode$1$1$1(CommentDialogFilter filter) {
        this.filter = filter;
    }
}

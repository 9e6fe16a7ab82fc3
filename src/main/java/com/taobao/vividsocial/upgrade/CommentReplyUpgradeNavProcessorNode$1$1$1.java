package com.taobao.vividsocial.upgrade;

import java.util.ArrayList;

/**
 * Query parameter names checked by CommentReplyFilter; built empty and nothing here adds entries.
 */
class CommentReplyUpgradeNavProcessorNode$1$1$1 extends ArrayList<String> {
    final CommentReplyFilter filter;

    CommentReplyUpgradeNavProcessorNode$1$1$1(CommentReplyFilter filter) {
        this.filter = filter;
    }
}

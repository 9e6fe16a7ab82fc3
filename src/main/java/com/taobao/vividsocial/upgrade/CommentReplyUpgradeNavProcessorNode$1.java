package com.taobao.vividsocial.upgrade;

import com.taobao.android.nav.k;

import java.util.ArrayList;

class CommentReplyUpgradeNavProcessorNode$1 extends ArrayList<k> {
    final CommentReplyUpgradeNavProcessorNode replyNode;

    CommentReplyUpgradeNavProcessorNode$1(CommentReplyUpgradeNavProcessorNode commentReplyUpgradeNavProcessorNode) {
        this.replyNode = commentReplyUpgradeNavProcessorNode;
        // The only URI entry; any later entries would be tried after it, in order.
        add(new CommentReplyFilter(this));
    }
}

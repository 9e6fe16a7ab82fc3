package com.taobao.vividsocial.upgrade;

import java.util.ArrayList;

/**
 * Built empty, so the component loop in filter never returns true.
 */
class CommentReplyUpgradeNavProcessorNode$2 extends ArrayList<com.taobao.android.nav.a> {
    final CommentReplyUpgradeNavProcessorNode replyNode;

    CommentReplyUpgradeNavProcessorNode$2(CommentReplyUpgradeNavProcessorNode commentReplyUpgradeNavProcessorNode) {
        this.replyNode = commentReplyUpgradeNavProcessorNode;
    }
}

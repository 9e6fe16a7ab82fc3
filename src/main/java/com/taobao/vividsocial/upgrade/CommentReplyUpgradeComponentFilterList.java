/*
 * An initially empty list of com.taobao.android.nav.a entries that holds the reply processor node
 * it was built for.
 */
package com.taobao.vividsocial.upgrade;

import java.util.ArrayList;

class CommentReplyUpgradeComponentFilterList extends ArrayList<com.taobao.android.nav.a> {
    final CommentReplyUpgradeNavProcessorNode replyNode;

    CommentReplyUpgradeComponentFilterList(CommentReplyUpgradeNavProcessorNode commentReplyUpgradeNavProcessorNode) {
        this.replyNode = commentReplyUpgradeNavProcessorNode;
    }
}

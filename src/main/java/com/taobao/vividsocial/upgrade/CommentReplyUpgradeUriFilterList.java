/*
 * A list of k entries tied to a reply processor node.
 */
package com.taobao.vividsocial.upgrade;

import com.taobao.android.nav.k;

import java.util.ArrayList;

class CommentReplyUpgradeUriFilterList extends ArrayList<k> {
    final CommentReplyUpgradeNavProcessorNode replyNode;

    CommentReplyUpgradeUriFilterList(CommentReplyUpgradeNavProcessorNode commentReplyUpgradeNavProcessorNode) {
        this.replyNode = commentReplyUpgradeNavProcessorNode;
        // The node is stored first, so the field is already set when the filter receives this
        // list.
        add(new CommentReplyFilter(this));
    }
}

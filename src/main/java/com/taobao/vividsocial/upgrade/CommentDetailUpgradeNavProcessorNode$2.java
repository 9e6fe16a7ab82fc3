/*
 * Component filter list for CommentDetailUpgradeNavProcessorNode. Its constructor adds no items,
 * and an empty list makes filter() skip the component check.
 */
package com.taobao.vividsocial.upgrade;

import java.util.ArrayList;

class CommentDetailUpgradeNavProcessorNode$2 extends ArrayList<com.taobao.android.nav.a> {
    final CommentDetailUpgradeNavProcessorNode detailNode;

    CommentDetailUpgradeNavProcessorNode$2(CommentDetailUpgradeNavProcessorNode commentDetailUpgradeNavProcessorNode) {
        this.detailNode = commentDetailUpgradeNavProcessorNode;
    }
}

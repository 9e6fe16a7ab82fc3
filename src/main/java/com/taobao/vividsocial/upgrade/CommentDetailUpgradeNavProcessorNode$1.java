/*
 * URI filter items for CommentDetailUpgradeNavProcessorNode, filled when the list is built.
 */
package com.taobao.vividsocial.upgrade;

import com.taobao.android.nav.k;

import java.util.ArrayList;

class CommentDetailUpgradeNavProcessorNode$1 extends ArrayList<k> {
    final CommentDetailUpgradeNavProcessorNode detailNode;

    CommentDetailUpgradeNavProcessorNode$1(CommentDetailUpgradeNavProcessorNode commentDetailUpgradeNavProcessorNode) {
        this.detailNode = commentDetailUpgradeNavProcessorNode;
        // Order matters: filter() tries this item before the alternate filter and stops at the
        // first item that matches.
        add(new CommentDetailFilter(this));
        add(new CommentDetailAltFilter(this));
    }
}

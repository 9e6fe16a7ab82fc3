/*
 * Empty list of query parameter names for CommentDetailFilter. It keeps a reference back to that
 * filter.
 */
package com.taobao.vividsocial.upgrade;

import java.util.ArrayList;

class CommentDetailUpgradeNavProcessorNode$1$1$1 extends ArrayList<String> {
    final CommentDetailFilter filter;

    CommentDetailUpgradeNavProcessorNode$1$1$1(CommentDetailFilter filter) {
        this.filter = filter;
    }
}

/*
 * Empty string list that keeps a reference to the CommentDetailAltFilter passed to its
 * constructor.
 */
package com.taobao.vividsocial.upgrade;

import java.util.ArrayList;

class CommentDetailUpgradeNavProcessorNode$1$2$1 extends ArrayList<String> {
    final CommentDetailAltFilter filter;

    CommentDetailUpgradeNavProcessorNode$1$2$1(CommentDetailAltFilter filter) {
        this.filter = filter;
    }
}

/*
 * An initially empty string list tied to the reply filter passed at construction.
 */
package com.taobao.vividsocial.upgrade;

import java.util.ArrayList;

class CommentReplyUpgradeQueryNames extends ArrayList<String> {
    final CommentReplyFilter filter;

    CommentReplyUpgradeQueryNames(CommentReplyFilter filter) {
        this.filter = filter;
    }
}

package com.taobao.tixel.magicwand.common.view.widget.expandabletextview;

public enum LinkType {
    /** A web address in the text. */
    LINK_TYPE,
    /** An @name mention. */
    MENTION_TYPE,
    /** A link whose label and extra value the host handles itself. */
    SELF
}

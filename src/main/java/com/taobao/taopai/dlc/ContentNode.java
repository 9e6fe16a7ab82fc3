package com.taobao.taopai.dlc;

import androidx.databinding.ObservableList;

/**
 * A node of the downloadable content catalog: a directory of contents or one content item. Its
 * children load on demand and observers hear when they change.
 */
public interface ContentNode {

    String getName();

    /**
     * An id for the node while the app runs; not kept across launches.
     */
    long getRuntimeId();

    ObservableList<? extends ContentNode> getChildNodes();

    /**
     * True once the node's content has been loaded.
     */
    boolean hasContent();

    void loadContent();
}

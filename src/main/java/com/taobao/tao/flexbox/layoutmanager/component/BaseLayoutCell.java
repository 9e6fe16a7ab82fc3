package com.taobao.tao.flexbox.layoutmanager.component;

import com.taobao.tao.flexbox.layoutmanager.core.Component;

/**
 * A cell of a list: a box whose children make up one list item; an empty cell counts as one leaf.
 */
public class BaseLayoutCell extends Component {
    /** Whether the cell may be drawn flat into its parent instead of having a view of its own. */
    public boolean canbeDrawable() {
        return true;
    }

    /** Whether the cell's view may be recycled for another cell. */
    protected boolean needRecycled() {
        return true;
    }
}

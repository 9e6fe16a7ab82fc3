/*
 * Renders any tree node as a bare TextView holding String.valueOf of its value, so a null value
 * shows as the text "null"; toggling does nothing.
 */
package com.tmall.wireless.disguiser.charles.view.tree.library;

import android.view.View;
import android.widget.TextView;

public class SimpleViewHolder extends TreeNode.BaseNodeViewHolder<Object> {


    /**
     * Default Constructor
     */
    protected SimpleViewHolder() {
        super(null);
    }

    @Override

    public View createNodeView(TreeNode node, Object value) {
        final TextView tv = new TextView(context);
        tv.setText(String.valueOf(value));
        return tv;
    }

    @Override
    public void toggle(boolean active) {
    }
}

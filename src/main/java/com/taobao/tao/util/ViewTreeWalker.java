/*
 * Walks a view hierarchy depth-first, handing every descendant of a container, but not the
 * container itself, to the visitor. Each child group is visited before its own children.
 */
package com.taobao.tao.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewTreeWalker {

    private final ViewVisitor visitor;

    private ViewTreeWalker(ViewVisitor visitor) {
        this.visitor = visitor;
    }

    public static ViewTreeWalker create(ViewVisitor visitor) {
        return new ViewTreeWalker(visitor);
    }

    public void visitChildren(ViewGroup container) {
        int c = container.getChildCount();
        for (int i = 0; i < c; i++) {
            View child = container.getChildAt(i);
            visitor.visit(child);
            if (child instanceof ViewGroup) {
                visitChildren((ViewGroup) child);
            }
        }
    }

    public interface ViewVisitor {
        void visit(View view);
    }
}

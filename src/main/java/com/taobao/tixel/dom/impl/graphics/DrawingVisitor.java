/*
 * Visitor over 2D drawings. dispatch picks a handler from the drawing's kind, and each shape
 * handler forwards to visitLeaf, which does nothing by default. Implementers override visitLeaf
 * for shared work or a specific handler for one kind.
 */
package com.taobao.tixel.dom.impl.graphics;

import androidx.annotation.NonNull;

import com.taobao.tixel.dom.impl.DefaultNode;
import com.taobao.tixel.dom.impl.shape.DefaultCircle2D;
import com.taobao.tixel.dom.impl.shape.DefaultLine2D;
import com.taobao.tixel.dom.impl.shape.DefaultPathShape2D;
import com.taobao.tixel.dom.impl.shape.DefaultRectangle2D;
import com.taobao.tixel.dom.impl.shape.DefaultText2D;

public interface DrawingVisitor {
    default void visitCircle(DefaultCircle2D circle) {
        visitLeaf(circle);
    }

    /**
     * Children are dispatched recursively, but the group itself never reaches visitLeaf unless an
     * override calls it.
     */
    default void visitGroup(DefaultDrawingGroup2D group) {
        for(DefaultNode node : group.getChildNodes()) {
            dispatch((AbstractDrawing2D) node);
        }
    }

    default void visitLeaf(AbstractDrawing2D drawing) {
    }

    default void visitLine(DefaultLine2D line) {
        visitLeaf(line);
    }

    default void visitPath(DefaultPathShape2D path) {
        visitLeaf(path);
    }

    default void visitRectangle(DefaultRectangle2D rectangle) {
        visitLeaf(rectangle);
    }

    default void visitText(DefaultText2D text) {
        visitLeaf(text);
    }

    // dispatches on the drawing's kind
    default void dispatch(@NonNull AbstractDrawing2D drawing) {
        // Codes 1 to 6 mean group, text, path, rectangle, circle and line. A kind outside these is
        // ignored, and a kind that does not match the class fails the cast.
        switch (drawing.kind) {
            case 5:
                visitCircle((DefaultCircle2D) drawing);
                break;
            case 1:
                visitGroup((DefaultDrawingGroup2D) drawing);
                break;
            case 6:
                visitLine((DefaultLine2D) drawing);
                break;
            case 3:
                visitPath((DefaultPathShape2D) drawing);
                break;
            case 4:
                visitRectangle((DefaultRectangle2D) drawing);
                break;
            case 2:
                visitText((DefaultText2D) drawing);
                break;
            default:
        }
    }
}

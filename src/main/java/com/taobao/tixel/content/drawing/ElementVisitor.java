package com.taobao.tixel.content.drawing;

/**
 * Double-dispatch callbacks: each element's acceptElementVisitor calls the one method for its own
 * class.
 */
public interface ElementVisitor {

    void visitDocument(DrawingDocumentElement element);

    void visitCircle(CircleElement element);

    void visitContainer(ContainerElement element);

    void visitLine(LineElement element);

    void visitRectangle(RectangleElement element);

    void visitText(TextElement element);

}

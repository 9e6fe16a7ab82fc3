package com.taobao.taopai.business.template.mlt;

/**
 * Visits each kind of filter of a template document; {@link MLTFilter#accept} picks the method.
 */
public interface MLTFilterVisitor {
    void visit(MLTAnimationFilterElement element);

    void visit(MLTAudioMixFilterElement element);

    void visit(MLTGLFaceFilterElement element);

    void visit(MLTOpenGLFilterElement element);

    /** Table filters count as filters of no known kind unless the visitor handles them. */
    default void visit(MLTGLTableFilterElement element) {
        visitUnknown(element);
    }

    /** A filter whose type isn't known. */
    void visitUnknown(MLTFilter<?> filter);
}

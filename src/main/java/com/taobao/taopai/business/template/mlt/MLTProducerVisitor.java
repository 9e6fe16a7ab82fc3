package com.taobao.taopai.business.template.mlt;

/**
 * Visits each kind of producer of a template document; {@link MLTProducer#accept} picks the
 * method.
 */
public interface MLTProducerVisitor {
    void visit(MLTBasicProducerElement element);

    void visit(MLTBlankElement element);

    void visit(MLTPlaylistElement element);

    void visit(MLTPlaylistEntryElement element);

    void visit(MLTTrackElement element);

    void visit(MLTTractorElement element);
}

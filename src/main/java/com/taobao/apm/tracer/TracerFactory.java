/*
 * Creates tracers, either unnamed or with a caller-supplied name.
 */
package com.taobao.apm.tracer;

public interface TracerFactory {

    Tracer newTracer();

    Tracer newNamedTracer(String s);
}

package com.taobao.gpuviewx.render.binding;

/**
 * Adds varyings, uniforms, attributes and shared common text to a ProgramSource.
 */
public interface ExtendedProgramSource extends ProgramSource {

    String getVaryings();

    String getUniforms();

    String getAttributes();

    String getCommonSource();
}

package com.taobao.gpuviewx.render.binding;

/**
 * Adds varyings, the two common uniform names and shared common text to a ProgramSource.
 */
public interface ExtendedProgramSource extends ProgramSource {

    String getVaryings();

    String getCommon();

    String getCommonUniforms();

    String getCommonSource();
}

/*
 * Extends ProgramSource with source text fetched by index, plus a common source string.
 */
package com.taobao.gpuviewx.render.binding;

public interface ShaderSourceIndexed extends ProgramSource {
    String getSourceAt(int index);

    String getCommonSource();
}

/*
 * Supplies a shader program's vertex and fragment source text, plus strings for defines, uniform
 * names and attribute names.
 */
package com.taobao.gpuviewx.render.binding;

import com.taobao.gpuviewx.core.Named;

public interface ProgramSource extends Named {

    String getFragmentSource();

    String getVertexSource();

    String getDefines();

    String getUniformNames();

    String getAttributeNames();
}

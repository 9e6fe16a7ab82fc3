/*
 * Describes a buffer's data, its size and the GL target type it is bound to.
 */
package com.taobao.gpuviewx.buffer;

import com.taobao.gpuviewx.core.Named;

import java.nio.Buffer;

public interface BufferSource extends Named {

    int getSize();

    int getTargetType();

    Buffer getData();
}

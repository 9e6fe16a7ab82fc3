/*
 * An output stream that discards every byte written to it.
 */
package com.alibaba.aliweex.hc.cache.disk;

import java.io.OutputStream;

final class NullOutputStream extends OutputStream {
    @Override
    public void write(int b) {
    }
}

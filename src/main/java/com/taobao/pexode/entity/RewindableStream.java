package com.taobao.pexode.entity;

import java.io.FileDescriptor;
import java.io.InputStream;

/**
 * Encoded image input that the decoder can read more than once: it can go back to where it
 * started and tells what backs it (a byte array, a file or a plain stream).
 */
public abstract class RewindableStream extends InputStream {
    /** Backed by a byte array. */
    public static final int INPUT_BYTE_ARRAY = 1;

    private final int inputType;

    public RewindableStream(int inputType) {
        this.inputType = inputType;
    }

    public int getInputType() {
        return inputType;
    }

    public abstract byte[] getBuffer();

    public abstract int getBufferLength();

    public abstract int getBufferOffset();

    public abstract FileDescriptor getFD();

    public abstract void rewind();

    public abstract void rewindAndSetBufferSize(int readAheadLimit);
}

/*
 * Orders byte arrays by ascending length, so BytesPool can binary-search them.
 */
package com.taobao.phenix.pool;

import java.util.Comparator;

final class BufferSizeComparator implements Comparator<byte[]> {
    @Override
    public int compare(byte[] left, byte[] right) {
        return left.length - right.length;
    }
}

/*
 * Callback told of a block, together with its duration.
 */
package com.taobao.application.common;

public interface IBlockListener {
    void onBlock(long duration);
}

package com.alibaba.marvel.impl;

/** A view binding that can let go of its surface. */
interface Releasable {
    void release();
}

package com.taobao.taopai.stage;

/**
 * Makes an object from one argument; the compositors make their extensions with it, handing in
 * their extension host.
 */
public interface ObjectFactory1<A, T> {
    T create(A arg);
}

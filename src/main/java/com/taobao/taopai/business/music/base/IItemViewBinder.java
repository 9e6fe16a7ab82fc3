package com.taobao.taopai.business.music.base;

/**
 * A list cell that shows one item of type T at a position.
 */
public interface IItemViewBinder<T> {
    void bindData(int position, T item);
}

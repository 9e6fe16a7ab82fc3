package com.taobao.slide.model;

/**
 * A model received from the server that can tell whether it carries everything it needs.
 */
public interface Validatable {
    boolean isValid();
}

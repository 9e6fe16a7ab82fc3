package com.taobao.tixel.api.content;

/**
 * A filter material document, in either the table or the MAI format.
 */
public interface FilterDocument2 {

    int getMaterialFormat();
}

/*
 * Holds the five text detail edit action ids, 314 to 318, as a fixed-size list.
 */
package com.taobao.tixel.pibusiness.edit.bottom;

import java.util.Arrays;
import java.util.List;

public interface WordActionIds {
    public static final List<Integer> wordEditActionIds = Arrays.asList(314, 315, 316, 317, 318);

}

/*
 * Single-method interface deciding whether a list of tags matches.
 */
package com.taobao.update.datasource;

import java.util.List;

public interface PatchFilter {

    boolean matches(List<String> tags);
}

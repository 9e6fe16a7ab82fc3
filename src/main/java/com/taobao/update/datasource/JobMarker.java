/*
 * Empty marker interface with no methods; PatchJob implements it.
 */
package com.taobao.update.datasource;

public interface JobMarker {
}

/*
 * Declares metric reporting: typed events with value and metric lists and a critical flag, page
 * reports built from string fields, and commits of numeric and string metric maps under module and
 * submodule names.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

import java.util.List;
import java.util.Map;

public interface StatsReporter {
    void reportEvent(String eventType, String subject, List<String> values, List<String> metrics, boolean critical);
    void reportPage(String params,String host,String title,String vm_template,String url);
    void statCommit(final String module, final String subModule,Map<String,Double> doubleMetrics,Map<String,String> stringMetrics);
}

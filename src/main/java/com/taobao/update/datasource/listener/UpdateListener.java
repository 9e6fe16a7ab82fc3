/*
 * Callback contract through which update results are pushed to registered subscribers.
 */
package com.taobao.update.datasource.listener;

public interface UpdateListener {

    void onUpdate(String ruleContent, String errMsg, boolean isclick, String source, String... bundleNames);

}

/*
 * Defines a callback that receives data as a map of named values.
 */
package com.efs.sdk.base.listener;

import java.util.Map;

/**
 * operate data.
 */
public interface DataListener {

    void onData(Map<String, Object> parameters);
}

/*
 * Single-method callback interface that passes a PatchConfig to its implementer.
 */
package com.taobao.android.sopatch.core;

import com.taobao.android.sopatch.model.PatchConfig;

public interface LoadCallback {
    void onPatchLoaded(PatchConfig patchConfig);
}

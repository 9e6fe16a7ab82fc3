/*
 * Declares a no-argument callback for draft changes.
 */
package com.taobao.tixel.pimarvel.draft;

public interface DraftListener {
    void onChanged();
}

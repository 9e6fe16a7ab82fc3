/*
 * Callback that receives taps forwarded by the first-action and second-action click listeners.
 */
package com.taobao.tixel.pibusiness.edit.top;

import kotlin.Metadata;

@Metadata
public interface EditorTopCallback
{

    void onFirstAction();

    void onSecondAction();

}

/*
 * A single query: whether the given permission holds for the context.
 */
package com.taobao.tixel.pibusiness.common.navigation;

import android.content.Context;

public interface PermissionChecker2 {

      boolean check(Context context, String permission);
}

/*
 * Callback receiving a result code and one status per requested permission.
 */
package com.alibaba.wireless.aliprivacy;

import java.util.Map;

public interface AuthListener {

    void onPermissionResult(int resultCode, Map<String, AuthStatus> result);

}

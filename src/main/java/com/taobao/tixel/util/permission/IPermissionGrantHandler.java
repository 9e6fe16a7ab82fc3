/*
 * Result callback for one request: either all granted, or the denied subset.
 */
package com.taobao.tixel.util.permission;

public interface IPermissionGrantHandler {

    void onPermissionGranted();

    void onPermissionDenied(String[] deniedPermissions);
}

package com.taobao.tixel.pifoundation.util.permission;

/**
 * Exactly one of the two methods is called per finished request.
 */
public interface PermissionListener {

    /**
     * 权限通过
     */
    void onGranted();

    /**
     * 权限被拒绝
     *
     * @param deniedArray 被拒绝的权限列表
     */
    void onDenied(String[] deniedArray);
}

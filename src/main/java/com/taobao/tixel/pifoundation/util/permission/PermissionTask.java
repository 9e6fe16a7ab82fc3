/*
 * Shared contract for queued permission work: a type tag, its request, and execution.
 */
package com.taobao.tixel.pifoundation.util.permission;

public interface PermissionTask {
    /**
     * Task类型，0：PermissionCallback，1：RequestTask
     */
    int getType();

    PermissionRequest getRequest();

    void execute();
}

package com.taobao.tixel.pifoundation.util.permission;

/**
 * Package-private and has no members.
 */
class PermissionsStub {
}

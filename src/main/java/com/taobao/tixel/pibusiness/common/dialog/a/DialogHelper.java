/*
 * Package-private class with no members.
 */
package com.taobao.tixel.pibusiness.common.dialog.a;

class DialogHelper {
}

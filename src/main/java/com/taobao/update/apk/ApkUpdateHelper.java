/*
 * Declares an empty package-private class with no members.
 */
package com.taobao.update.apk;

class ApkUpdateHelper {
}

/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.taobao.android.bridge;

class BridgeHelper {
}

/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.taobao.android.sopatch.config;

class PatchExecutorOwner {
}

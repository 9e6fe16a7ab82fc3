/*
 * Empty package-private class with no fields or methods.
 */
package com.taobao.android.sopatch.core;

class Placeholder {
}

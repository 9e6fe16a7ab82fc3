/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.taobao.phenix.log;

class EmptyHolder {
}

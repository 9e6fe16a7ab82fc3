/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.taobao.tixel.magicwand.common.dialog.prompt;

class EmptyHolder {
}

/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.taobao.tixel.magicwand.common.dialog.builder;

class DialogStub {
}

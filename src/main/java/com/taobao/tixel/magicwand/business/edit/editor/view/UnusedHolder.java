/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view;

class UnusedHolder {
}

/*
 * Declares an empty package-private class with no members.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

class EmptyPlaceholder {
}

/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.taobao.tixel.pibusiness.edit.editor.view;

class ViewPlaceholder {}

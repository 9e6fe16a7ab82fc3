/*
 * Callback interface that receives a piece of input as a String.
 */
package com.taobao.tixel.pibusiness.edit.input;

public interface InputTextListener {

    void onInputText(String text);
}

/*
 * Callback for a picker: a confirm delivers up to two values; a cancel carries none.
 */
package com.taobao.qui.dataInput.picker;

public interface PickerListener<T> {
    void onConfirm(T value1, T value2);
    void onCancel();
}

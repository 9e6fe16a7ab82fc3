/*
 * Receives the name of a category the user chose.
 */
package com.taobao.tixel.magicwand.business.main.callbacks;

public interface CategorySelectListener {
    void onCategoryPick(String categoryTag);
}

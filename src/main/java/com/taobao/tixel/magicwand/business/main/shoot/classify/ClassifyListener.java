/*
 * Callback interface that reports which classify entry was chosen, by its position.
 */
package com.taobao.tixel.magicwand.business.main.shoot.classify;

public interface ClassifyListener {
     void onClassifySelected(int pos);
}

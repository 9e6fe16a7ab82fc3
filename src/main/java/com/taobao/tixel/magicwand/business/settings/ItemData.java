/*
 * Plain holder for one list row; the constructor stores its subtitle argument in the description
 * field.
 */
package com.taobao.tixel.magicwand.business.settings;

class ItemData {

  public String title;
  public String key;
  public String description;
  public int type;

  public ItemData(int type,String key, String title, String subtitle) {
    this.type = type;
    this.key = key;
    this.title = title;
    this.description = subtitle;
  }
}

/*
 * Three user-action callbacks: the back key, an item click identified by key, and the login click.
 */
package com.taobao.tixel.magicwand.business.settings;

interface ISettingContract {

  void onKeyBack();

  void onItemClick(String key);

  void onLoginClick();

}

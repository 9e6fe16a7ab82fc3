package com.taobao.taopai.business.image.edit.tag;

/**
 * 数据获取监听
 */
public interface TagEditFragment$fetchListener {
   /**
    * 数据获取成功
    */
   void onSuccess();

   /**
    * 数据获取失败
    */
   void onFailure();
}

/*
 * Serializable publish-permission record kept by @Keep, with a nested response type wrapping it.
 */
package com.taobao.tixel.magicwand.business.publish.alternative;

import androidx.annotation.Keep;

import com.taobao.tixel.magicwand.common.network.request.Response;

import java.io.Serializable;

@Keep public class PublishPerm implements Serializable {

  /**
   * Empty subclass gives a concrete class for Response<PublishPerm>.
   */
  public static class PublishPermResponse extends Response<PublishPerm> {

  }

  /**
   * 是否有发布的权限
   */
  public boolean hasPerm;

  public String userIdEncrypt;

  public String noPermActionUrl;

  /**
   * 权限状态
   */
  public int permState = 0;

  /**
   * Prints all four fields with the strings quoted; a null string shows as null.
   */
  @Override public String toString() {
    return "PublishPerm{" +
        "hasPerm=" + hasPerm +
        ", userIdEncrypt='" + userIdEncrypt + '\'' +
        ", noPermActionUrl='" + noPermActionUrl + '\'' +
        ", permState=" + permState +
        '}';
  }
}

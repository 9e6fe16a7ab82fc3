/*
 * Static helper that assigns the given ExtensionModule to a TPMergeVideoActivity's extensionModule
 * field, injecting that dependency directly.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.api.extension.ExtensionModule;

public final class TPMergeVideoActivity_MembersInjector {

  @SuppressWarnings("checkstyle:all")
  public static void injectExtensionModule(TPMergeVideoActivity activity, ExtensionModule extensionModule) {
    activity.extensionModule = extensionModule;
  }

}

/*
 * Bundle renderer that builds HCWeexInstance objects, so pages loaded through it get the cache
 * preparation and extra render parameters of that instance. The constructor hands every callback
 * and option to BaseBundleRenderer, and the render methods only delegate to it.
 */
package com.alibaba.aliweex.hc.bundle;

import android.app.Activity;
import android.content.Context;

import com.alibaba.aliweex.bundle.BaseBundleRenderer;
import com.alibaba.aliweex.bundle.BundleCallbacks;
import com.alibaba.aliweex.bundle.BundleOptions;
import com.alibaba.aliweex.hc.HCWeexInstance;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;

import java.util.Map;

public class HCBundleLoader extends BaseBundleRenderer {

  public HCBundleLoader(final Activity context, final String url, final IWXRenderListener defaultRenderListener, final BundleCallbacks.RenderCallback renderCallback, final BundleCallbacks.ErrorCallback errorCallback, final BundleCallbacks.ProgressCallback progressCallback, BundleOptions bundleOptions, BundleCallbacks.ReadyCallback readyCallback) {
    super(context, url, defaultRenderListener, renderCallback, errorCallback, progressCallback,bundleOptions, readyCallback);
  }

  @Override
  public WXSDKInstance createInstance(Context context) {
      // The instance takes the loader's bundleUrl and its instanceConfig, so each instance it
      // creates shares the loader's configuration.
      HCWeexInstance hcInstance = new HCWeexInstance(context, bundleUrl);
      hcInstance.setInstanceConfig(instanceConfig);
      return hcInstance;
  }

  @Override
  public void render(String templete, String options, Map<String, Object> config, String jsonInitData) {
    super.render(templete, options, config, jsonInitData);
  }

  @Override
  public void renderWithOptions(Map<String, Object> finalConfig, String stepId, final String jsName, String options) {
    super.renderWithOptions(finalConfig, stepId, jsName, options);
  }

}

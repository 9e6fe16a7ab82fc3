/*
 * Decides whether a navigation Intent is taken over by PopLayer. It first tests the Intent's data
 * URI against each URI filter, then its explicit component against each component filter, and
 * returns true on the first match. Both filter lists are created with a reference back to this
 * filter.
 */
package com.taobao.tbpoplayer.adapter;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.taobao.android.nav.ComponentFilter;
import com.taobao.android.nav.NavCallback;
import com.taobao.android.nav.NavContext;
import com.taobao.android.nav.NavFilter;
import com.taobao.android.nav.UriFilter;

import java.util.List;

public class PopLayerNavFilter
  extends NavFilter
{
  private final List<ComponentFilter> componentFilterItems;
  private final List<UriFilter> uriFilterItems = new PopLayerNavUriFilterList(this);
  
  public PopLayerNavFilter(NavContext navContext)
  {
    super(navContext);
    this.componentFilterItems = new PopLayerNavComponentFilterList(this);
  }
  
  @Override
  public boolean filter(Intent intent, NavCallback callback)
  {
    // A null URI skips the URI checks and goes straight to the component check.
    Uri uri = getUriCompat(intent.getData());
    if ((uri != null) && (!this.uriFilterItems.isEmpty()))
    {
      String scheme = uri.getScheme();
      String host = uri.getHost();
      String path = uri.getPath();
      for (UriFilter uriFilter : this.uriFilterItems)
      {
        // One filter matches only if all four checks pass; they short-circuit, so queryFilter runs
        // only after scheme, host and path pass.
        if (uriFilter.schemeFilter(scheme) && uriFilter.hostFilter(host) && uriFilter.pathFilter(path) && uriFilter.queryFilter(uri)) {
          return true;
        }
      }
    }
    ComponentName component = intent.getComponent();
    // An Intent with no matching URI and no explicit component gives false.
    if ((component != null) && (!this.componentFilterItems.isEmpty()))
    {
      String packageName = component.getPackageName();
      String className = component.getClassName();
      for (ComponentFilter componentFilter : this.componentFilterItems)
      {
        if (componentFilter.packageNameFilter(packageName) && componentFilter.classNameFilter(className)) {
          return true;
        }
      }
    }
    return false;
  }
}

/*
 * Decides whether a navigation Intent is claimed by this filter. The Intent's URI is tried against
 * each URI rule first, and if none matches, its explicit component is tried against each component
 * rule. The method returns true on the first match and false otherwise. Both rule lists are built
 * once per instance, with this filter handed to them.
 */
package com.taobao.pha.tb;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.taobao.android.nav.ComponentFilter;
import com.taobao.android.nav.NavCallback;
import com.taobao.android.nav.NavContext;
import com.taobao.android.nav.NavFilter;
import com.taobao.android.nav.UriFilter;

import java.util.List;

public class PHANavFilter
  extends NavFilter
{
  private final List<ComponentFilter> componentFilterItems = new PHANavComponentFilterList(this);
  private final List<UriFilter> uriFilterItems = new PHANavUriFilterList(this);
  
  public PHANavFilter(NavContext navContext)
  {
    super(navContext);
  }
  
  @Override
  public boolean filter(Intent intent, NavCallback navCallback)
  {
    Uri uri = getUriCompat(intent.getData());
    // When there is no URI or no URI rule, the Intent falls through to the component check rather
    // than being rejected.
    if ((uri != null) && (!uriFilterItems.isEmpty()))
    {
      String scheme = uri.getScheme();
      String host = uri.getHost();
      String path = uri.getPath();
      for (UriFilter uriFilter : uriFilterItems)
      {
        // All four checks must pass for a rule to match, and evaluation stops at the first one
        // that fails.
        if ((uriFilter.schemeFilter(scheme)) && (uriFilter.hostFilter(host)) && (uriFilter.pathFilter(path)) && (uriFilter.queryFilter(uri))) {
          return true;
        }
      }
    }
    ComponentName component = intent.getComponent();
    // Reached when the URI was missing or matched no rule, so an explicit component can still
    // claim the Intent.
    if ((component != null) && (!componentFilterItems.isEmpty()))
    {
      String packageName = component.getPackageName();
      String className = component.getClassName();
      for (ComponentFilter componentFilter : componentFilterItems)
      {
        if ((componentFilter.packageNameFilter(packageName)) && (componentFilter.classNameFilter(className))) {
          return true;
        }
      }
    }
    return false;
  }
}

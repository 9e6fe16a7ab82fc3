/*
 * Decides whether a navigation Intent is claimed by this filter. The Intent's URI is first matched
 * against each URI rule, and only when none matches is its explicit component matched against each
 * component rule. The method returns true on the first hit and false when nothing matches. Both
 * rule lists are built once per instance, with this filter passed to them.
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

public class PrefetchFilter
  extends NavFilter
{
  private final List<ComponentFilter> componentFilterItems = new PrefetchComponentFilterList(this);
  private final List<UriFilter> uriFilterItems = new PrefetchUriFilterList(this);
  
  public PrefetchFilter(NavContext navContext)
  {
    super(navContext);
  }
  
  @Override
  public boolean filter(Intent intent, NavCallback navCallback)
  {
    Uri uri = getUriCompat(intent.getData());
    // A null URI or an empty URI rule list moves on to the component check instead of rejecting
    // the Intent.
    if ((uri != null) && (!uriFilterItems.isEmpty()))
    {
      String scheme = uri.getScheme();
      String host = uri.getHost();
      String path = uri.getPath();
      for (UriFilter uriFilter : uriFilterItems)
      {
        // A rule matches only when all four checks pass, and short-circuiting skips the later
        // checks once one fails.
        if ((uriFilter.schemeFilter(scheme)) && (uriFilter.hostFilter(host)) && (uriFilter.pathFilter(path)) && (uriFilter.queryFilter(uri))) {
          return true;
        }
      }
    }
    ComponentName component = intent.getComponent();
    // The component is still tried when a URI existed but no URI rule accepted it.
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

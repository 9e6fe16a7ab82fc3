/*
 * Resolves a resource URI against a bundle URL. The instance overload reads the instance's bundle
 * URL and passes it to the string overload. That overload returns absolute URIs unchanged and
 * sends relative ones that have a path to buildRelativeURI, which copies the bundle's scheme and
 * authority and then joins the paths.
 */
package com.taobao.weex.adapter;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;

import java.util.List;

public class DefaultUriAdapter implements URIAdapter {
  /**
   * A target with an authority, such as "//cdn/x.png", borrows only the scheme. Otherwise the
   * base's directory segments come before the target path, so base "/a/b.js" plus "c.png" gives
   * "/a/c.png".
   */
  private Uri.Builder buildRelativeURI(Uri.Builder builder, Uri source, Uri target) {
    if (target.getAuthority() != null) {
      return builder.scheme(source.getScheme());
    }
    builder.encodedAuthority(source.getEncodedAuthority()).scheme(source.getScheme()).path(null);
    String path;
    if (target.getPath().startsWith("/")) {
      // The leading "/" is stripped because appendEncodedPath adds its own separator.
      path = target.getEncodedPath().substring(1);
    } else {
      List<String> segments = source.getPathSegments();
      int remain = segments.size();
      if (!source.getPath().endsWith("/")) {
        remain--;
      }
      for (int i = 0; i < remain; i++) {
        builder.appendEncodedPath(segments.get(i));
      }
      path = target.getEncodedPath();
    }
    builder.appendEncodedPath(path);
    return builder;
  }

  @NonNull
  @Override
  public Uri rewrite(WXSDKInstance instance, final String type, Uri sourceURI) {
    final String bundleUrl = instance.getBundleUrl();
    return rewrite(bundleUrl, type, sourceURI);
  }

  @NonNull
  @Override
  public Uri rewrite(String bundleUrl, String type, Uri sourceURI) {
    if (TextUtils.isEmpty(bundleUrl)) {
      return sourceURI;
    }
    Uri uri = Uri.parse(bundleUrl);

    Uri.Builder builder = sourceURI.buildUpon();
    if (sourceURI.isRelative()) {
      // An empty path means the URI holds only a query or fragment, so the bundle URL is returned
      // instead; a wholly empty image src is kept as is.
      if (sourceURI.getEncodedPath().length() == 0) {
        //support image src=""
        if ("image".equals(type)) {
          if (TextUtils.isEmpty(sourceURI.toString())) {
            return sourceURI;
          }
        }
        //only has query/fragment
        return uri;
      }
      return buildRelativeURI(builder, uri, sourceURI).build();
    }
    return sourceURI;
  }
}

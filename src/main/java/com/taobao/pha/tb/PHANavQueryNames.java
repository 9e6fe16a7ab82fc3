/*
 * A list of four query key names kept with its PHANavUriFilter, filled in the constructor in the
 * order shown below.
 */
package com.taobao.pha.tb;

import java.util.ArrayList;

// Query keys checked by PHANavUriFilter.
class PHANavQueryNames extends ArrayList<String>
{
  final PHANavUriFilter uriFilter;

  PHANavQueryNames(final PHANavUriFilter uriFilter)
  {
    this.uriFilter = uriFilter;
    add("pha");
    add("wh_hckj");
    add("__pha_container__");
    add("pha_manifest");
  }
}

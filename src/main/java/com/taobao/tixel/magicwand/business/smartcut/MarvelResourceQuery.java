/*
 * Forwards key lookups to a ProjectEditor. queryText calls addMainImageClip with a time value and
 * queryProperty calls addMainTrackMedia, each returning the editor's string.
 */
package com.taobao.tixel.magicwand.business.smartcut;

import com.taobao.tixel.pimarvel.marvel.MarvelBox.ProjectEditor;

class MarvelResourceQuery {

  private ProjectEditor resourceInfo;

  MarvelResourceQuery(
      ProjectEditor resourceInfo) {
    this.resourceInfo = resourceInfo;
  }

  String queryText(String key, long second) {
    return resourceInfo.addMainImageClip(key, second);
  }


  String queryProperty(String key) {
    return resourceInfo.addMainTrackMedia(key);
  }
}

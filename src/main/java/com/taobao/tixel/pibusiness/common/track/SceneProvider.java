/*
 * Supplies the ugc scene TrackUtils uses when QPSession has none stored.
 */
package com.taobao.tixel.pibusiness.common.track;

public interface SceneProvider
{
    String getUgcScene();
}

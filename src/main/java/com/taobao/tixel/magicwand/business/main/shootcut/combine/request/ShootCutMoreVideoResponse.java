/*
 * Binds the generic network response wrapper to ShootCutMoreVideoResponseData, so the parsed
 * payload is typed as that class.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine.request;

import com.taobao.tixel.magicwand.common.network.request.Response;

import kotlin.Metadata;

@Metadata
public final class ShootCutMoreVideoResponse extends Response<ShootCutMoreVideoResponseData> {
}

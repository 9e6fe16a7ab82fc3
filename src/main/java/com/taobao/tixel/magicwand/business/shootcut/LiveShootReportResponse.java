/*
 * Typed network response whose data payload is a LiveHighlight.
 */
package com.taobao.tixel.magicwand.business.shootcut;

import com.taobao.tixel.magicwand.common.network.request.Response;

@kotlin.Metadata
public final class LiveShootReportResponse extends Response<LiveHighlight> {
}

/*
 * Fixes the generic Response type to a TemplateResultData payload as a concrete class with no
 * members of its own.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate;

import com.taobao.tixel.magicwand.common.network.request.Response;

import kotlin.Metadata;

@Metadata
public final class TemplateResultResponse extends Response<TemplateResultData> {
}

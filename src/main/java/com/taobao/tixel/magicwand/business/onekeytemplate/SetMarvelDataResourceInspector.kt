/*
 * Resource inspector that returns Pass for every resource, whatever resourceInfo holds, including
 * null.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate

import com.alibaba.marvel.java.ResourceInspector

object SetMarvelDataResourceInspector: ResourceInspector {
    override fun onResourceInspect(resourceInfo: MutableMap<String, String>?): ResourceInspector.Ret {
        return ResourceInspector.Ret.Pass
    }
}

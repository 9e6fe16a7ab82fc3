/*
 * RxJava map step in searchMaterials that reduces the response to its data string, which may be
 * null.
 */
package com.taobao.tixel.pibusiness.material

import com.taobao.tixel.pibusiness.common.network.request.Response
import io.reactivex.functions.Function

/**
 * 取出接口返回的 data 字段
 */
internal object ResponseDataMapper : Function<Response<String?>, String?> {
    override fun apply(resp: Response<String?>): String? {
        return resp.data
    }
}

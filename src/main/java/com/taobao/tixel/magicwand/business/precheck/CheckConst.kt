/*
 * API names, business line and check state codes shared by the pre-check requests.
 */
package com.taobao.tixel.magicwand.business.precheck

object CheckConst {
    const val API_SYNC_CHECK = "mtop.taobao.cp.aiprocess.api.execuate"//同步
    const val API_ASYNC_SUBMIT = "mtop.taobao.cp.aiprocess.api.job.submit"//异步提交
    const val API_ASYNC_QUERY = "mtop.taobao.cp.aiprocess.api.job.query"//异步查询
    const val BIZ_LINE = "qinpai"//业务类型
    //状态 0:校验中 1:校验完成 2:校验异常(无法校验)
    const val STATE_CHECK_DOING = 0
    /**
     * Stays distinct from STATE_CHECK_ERROR: done means the check finished, while error means it
     * could not run.
     */
    const val STATE_CHECK_DONE = 1
    const val STATE_CHECK_ERROR = 2
}

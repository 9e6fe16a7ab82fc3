/*
 * Wraps one MTOP call as an RxJava Single. The builder methods set the API name, version, method,
 * flags and timeout before toSingle is called. Nothing is sent until the Single is subscribed:
 * subscribe then builds a RemoteBusiness, registers this object as its listener and starts the
 * request. Each listener callback reports a stat event and logs before it completes the stored
 * emitter, and disposing the Single reaches cancel. The emitter and business fields hold only the
 * latest subscription.
 */
package com.taobao.tixel.gear.base.request

import com.alibaba.fastjson.JSON
import com.taobao.tao.remotebusiness.IRemoteBaseListener
import com.taobao.tao.remotebusiness.RemoteBusiness
import com.taobao.tixel.gear.core.GearManager
import com.taobao.tixel.pibusiness.common.network.request.Response
import com.taobao.tixel.gear.digest.GearLog
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Cancellable
import mtopsdk.mtop.domain.BaseOutDo
import mtopsdk.mtop.domain.MethodEnum
import mtopsdk.mtop.domain.MtopRequest
import mtopsdk.mtop.domain.MtopResponse

/**
 * responseType is passed to startRequest as the class the response is parsed into.
 */
class RequestBuilder<A, R>(param: A, private val responseType: Class<out Response<R>>) :
    IRemoteBaseListener, Cancellable, SingleOnSubscribe<Response<R>> {

    private val request = MtopRequest()
    /**
     * This is set in subscribe, and the callbacks dereference it with !!, so a callback that
     * arrives before a subscription throws.
     */
    private var emitter: SingleEmitter<Response<R>>? = null
    /**
     * This stays null until subscribe runs, so cancel does nothing before then.
     */
    private var business: RemoteBusiness? = null
    private var method: MethodEnum? = null
    /**
     * -1 means no timeout is set, since subscribe forwards only values above zero.
     */
    private var socketTimeout: Int = -1

    fun disableEcode(): RequestBuilder<A, R> {
        request.setNeedEcode(false)
        return this
    }

    fun disableSession(): RequestBuilder<A, R> {
        request.setNeedSession(false)
        return this
    }

    fun withMethod(method: MethodEnum?): RequestBuilder<A, R> {
        this.method = method
        return this
    }

    override fun cancel() {
        business?.cancelRequest()
    }

    fun withApiNameAndVersion(api: String?, version: String?): RequestBuilder<A, R> {
        request.setApiName(api)
        request.setVersion(version)
        return this
    }

    fun withSocketTimeout(timeout: Int): RequestBuilder<A, R> {
        this.socketTimeout = timeout
        return this
    }

    /**
     * The param is serialized once, at construction, so later changes to param are not sent.
     */
    init {
        request.setData(JSON.toJSONString(param))
    }

    /**
     * The stat and log calls sit in a try block so that a throw there cannot keep the emitter from
     * getting the error. ret_code and ret_msg fall back to empty text when resp is null.
     */
    override fun onError(httpStatusCode: Int, resp: MtopResponse?, extraInfo: Any?) {
        try {
            val datas = HashMap<String, String>()
            datas["api"] = request.getApiName()
            datas["version"] = request.getVersion()
            datas["ret_code"] = resp?.retCode ?: ""
            datas["ret_msg"] = resp?.retMsg ?: ""
            GearManager.callback?.statClick("api", "mtop", "error", datas)
            GearLog.loge("RequestBuilder onError", resp.toString())
        } catch (t: Throwable) { }
        // Business errors carry the tag "error" and system errors carry "systemError", so
        // subscribers can tell the two paths apart.
        emitter!!.onError(ResponseDataException(resp, "error"))
    }

    override fun onSuccess(httpStatusCode: Int, resp: MtopResponse?, res: BaseOutDo?, extraInfo: Any?) {
        try {
            val datas = HashMap<String, String>()
            datas["api"] = request.getApiName()
            datas["version"] = request.getVersion()
            GearManager.callback?.statClick("api", "mtop", "success", datas)
            GearLog.logd("RequestBuilder onSuccess", resp.toString())
        } catch (t: Throwable) { }
        // res must be non-null here, and it is cast unchecked to Response<R>.
        emitter!!.onSuccess(res!! as Response<R>)
    }

    override fun onSystemError(httpStatusCode: Int, resp: MtopResponse?, extraInfo: Any?) {
        try {
            val datas = HashMap<String, String>()
            datas["api"] = request.getApiName()
            datas["version"] = request.getVersion()
            datas["ret_code"] = resp?.retCode ?: ""
            datas["ret_msg"] = resp?.retMsg ?: ""
            GearManager.callback?.statClick("api", "mtop", "system_error", datas)
            GearLog.loge("RequestBuilder onSystemError", resp.toString())
        }catch (t: Throwable) { }
        emitter!!.onError(ResponseDataException(resp, "systemError"))
    }

    /**
     * Single.create calls this for each subscriber. The cancellable is set before the business
     * exists, so a dispose at that moment finds business null and does nothing.
     */
    override fun subscribe(emitter: SingleEmitter<Response<R>>) {
        this.emitter = emitter
        this.emitter!!.setCancellable(this)
        this.business = RemoteBusiness.build(this.request)
        // When no method is set, RemoteBusiness keeps its own default.
        if (method != null) {
            this.business!!.reqMethod(method)
        }

        if (socketTimeout > 0) {
            business!!.setSocketTimeoutMilliSecond(socketTimeout)
        }

        // The listener is registered before startRequest, so the callbacks are in place when the
        // response arrives.
        this.business!!.registeListener(this)
        this.business!!.startRequest(responseType)
    }

    fun toSingle(): Single<Response<R>> {
        return Single.create(this)
    }

}

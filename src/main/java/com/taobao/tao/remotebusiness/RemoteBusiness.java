/*
 * A subclass of MtopBusiness that always builds on the client from Mtop.instance(null). Every
 * chainable setter is overridden only so that chains keep the RemoteBusiness type. All state stays
 * in the inherited fields.
 */
package com.taobao.tao.remotebusiness;

import android.content.Context;

import mtopsdk.mtop.common.g;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;

/**
 * The older entry point: the same call as MtopBusiness on the default client instance, with the
 * listener registered through registeListener.
 */
public class RemoteBusiness extends MtopBusiness {

    protected RemoteBusiness(MtopRequest request, String ttid) {
        super(Mtop.instance(null), request, ttid);
    }

    protected RemoteBusiness(IMTOPDataObject request, String ttid) {
        super(Mtop.instance(null), request, ttid);
    }

    public static RemoteBusiness build(MtopRequest request) {
        return new RemoteBusiness(request, null);
    }

    public static RemoteBusiness build(MtopRequest request, String ttid) {
        return new RemoteBusiness(request, ttid);
    }

    public static RemoteBusiness build(IMTOPDataObject request) {
        return new RemoteBusiness(request, null);
    }

    public static RemoteBusiness build(IMTOPDataObject request, String ttid) {
        return new RemoteBusiness(request, ttid);
    }

    /**
     * Calls Mtop.instance(context) and drops its result. The request itself is built, like the
     * others, on Mtop.instance(null).
     */
    public static RemoteBusiness build(Context context, IMTOPDataObject request, String ttid) {
        Mtop.instance(context);
        return new RemoteBusiness(request, ttid);
    }

    public static RemoteBusiness build(Context context, MtopRequest request, String ttid) {
        Mtop.instance(context);
        return new RemoteBusiness(request, ttid);
    }

    /**
     * Has the same effect as registerListener: both overwrite the one inherited listener field, so
     * whichever is called later wins.
     */
    public RemoteBusiness registeListener(g listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RemoteBusiness registerListener(g listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RemoteBusiness reqMethod(MethodEnum method) {
        super.reqMethod(method);
        return this;
    }

    @Override
    public RemoteBusiness setConnectionTimeoutMilliSecond(int ms) {
        super.setConnectionTimeoutMilliSecond(ms);
        return this;
    }

    @Override
    public RemoteBusiness setSocketTimeoutMilliSecond(int ms) {
        super.setSocketTimeoutMilliSecond(ms);
        return this;
    }

    @Override
    public RemoteBusiness reqContext(Object context) {
        super.reqContext(context);
        return this;
    }

    /**
     * Goes through super so the field is set in MtopBusiness; only the return type changes.
     */
    @Override
    public RemoteBusiness showLoginUI(boolean show) {
        super.showLoginUI(show);
        return this;
    }

    @Override
    public RemoteBusiness setBizId(int bizId) {
        super.setBizId(bizId);
        return this;
    }
}

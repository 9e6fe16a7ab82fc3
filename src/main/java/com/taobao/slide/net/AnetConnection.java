/*
 * Implements Connection on top of the anetwork channel client. open creates a fresh client and
 * request for the address, attaching params as key/value entries when there are any. setMethod and
 * addHeader act on that request, so they must follow open or they hit a null request. connect
 * stores the client's result for the request as the response, which readBody, getResponseCode and
 * disconnect then use. Each of those three checks for a missing response: readBody returns null,
 * getResponseCode returns 0 and disconnect does nothing.
 */
package com.taobao.slide.net;

import android.content.Context;
import android.os.RemoteException;

import anetwork.channel.aidl.a_2;
import anetwork.channel.aidl.j;
import anetwork.channel.entity.l;
import anetwork.channel.entity.m;
import anetwork.channel.g;
import anetwork.channel.h;

import com.taobao.slide.hash.SlideUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnetConnection implements Connection {

    private Context ctx;
    private Map<String, String> params;
    private anetwork.channel.c.a client;
    private h request;
    private a_2 response;

    AnetConnection(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void addHeader(String key, String value) {
        request.addHeader(key, value);
    }

    @Override
    public void connect() {
        response = client.b(request, null);
    }

    @Override
    public String readBody() {
        // With no response yet there is nothing to read, so the result is null rather than an
        // empty string.
        if (null == response) {
            return null;
        }
        j is = null;
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            is = response.ne();
            // A null stream still yields a result: the empty buffer decodes to an empty string.
            if (null != is) {
                byte[] buffer = new byte[2048];
                int size;
                while ((size = is.read(buffer)) != -1) {
                    os.write(buffer, 0, size);
                }
            }
            byte[] data = os.toByteArray();
            // Decoding happens once, after all bytes are collected, so a multibyte UTF-8 character
            // split across two 2048-byte chunks still decodes correctly.
            String result = new String(data, "UTF-8");
            return result;
        } catch (RemoteException e) {
            // RemoteException is wrapped in IOException and rethrown unchecked, because the
            // interface methods declare no checked exceptions.
            throw sneakyThrow(new IOException(e));
        } catch (IOException e) {
            throw sneakyThrow(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (RemoteException e) {
                    // a failed close is ignored
                }
            }
            SlideUtils.close(os);
        }
    }

    @Override
    public void disconnect() {

        try {
            if (null != response) {
                response.cancel();
            }
        } catch (RemoteException e) {
        }
    }

    @Override
    public int getResponseCode() {

        if (null == response) {
            // Zero stands for "no response yet" and cannot be mistaken for a real HTTP status.
            return 0;
        }
        try {
            return response.getStatusCode();
        } catch (RemoteException e) {
            throw sneakyThrow(new IOException(e));
        }
    }

    @Override
    public void open(String address) {

        // Every open replaces both client and request, so a method or headers set before a later
        // open are lost.
        client = new anetwork.channel.c.a(ctx);
        request = new l(address);
        request.gd("UTF-8");
        request.aw(5000);
        request.ax(5000);
        // Params are only attached when non-null and non-empty; each map entry becomes one entry
        // in the list.
        if (null != params && !params.isEmpty()) {
            List<g> plist = new ArrayList<g>();
            for (Map.Entry<String, String> e : params.entrySet()) {
                g p = new m(e.getKey(), e.getValue());
                plist.add(p);
            }
            request.g(plist);
        }
    }

    @Override
    public void setMethod(String method) {

        request.setMethod(method);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original checked exception propagates
        // unchanged; the method never returns, and its RuntimeException return type only lets
        // callers write throw.
        throw (T) thrown;
    }
}

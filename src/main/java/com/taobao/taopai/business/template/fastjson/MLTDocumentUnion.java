/*
 * Converts a parsed document whose producers are still untyped unions into a resolved
 * MLTDocumentElement. Only version 2 is accepted and any other version throws. The config and
 * version are carried over, and the producer tree is rebuilt through MLTProducerUnion.resolve with
 * one shared ReferenceResolver.
 */
package com.taobao.taopai.business.template.fastjson;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.business.template.mlt.MLTDocumentElement;

@Keep
public class MLTDocumentUnion extends MLTDocumentElement {
    public static transient volatile IpChange $ipChange;
    public MLTProducerUnion[] mlt;

    public static Object ipc$super(MLTDocumentUnion union, String s, Object... os) throws InstantReloadException {
        s.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", s,
                Integer.valueOf(s.hashCode()), "com/taobao/taopai/business/template/fastjson/MLTDocumentUnion"));
    }

    public MLTDocumentElement resolve() throws Exception {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (2 == this.version) {
                MLTDocumentElement element = new MLTDocumentElement();
                element.config = this.config;
                element.version = this.version;
                ReferenceResolver resolver = new ReferenceResolver();
                element.mlt = MLTProducerUnion.resolve(resolver, this.mlt);
                // This runs only after the whole tree is built, so a track or entry can point at a
                // producer that appears later. It throws if any reference is still unknown.
                resolver.resolve();
                return element;
            }
            throw new Exception("unsupported version: " + this.version);
        }
        return (MLTDocumentElement) ipChange.ipc$dispatch("29158840", new Object[]{this});
    }
}

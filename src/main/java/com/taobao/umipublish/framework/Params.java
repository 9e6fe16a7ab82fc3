/*
 * Mutable string-keyed bag of event arguments; put returns this, so calls chain, e.g.
 * Params.create().put("a", 1).put("b", 2).
 */
package com.taobao.umipublish.framework;

import java.util.HashMap;
import java.util.Map;

public class Params {
    public static Params create(){
        return new Params();
    }

    private Map<String,Object> params=new HashMap<>();

    public Params put(String k,Object v){
        params.put(k,v);
        return this;
    }

    public Object get(String k){
        return params.get(k);
    }
}

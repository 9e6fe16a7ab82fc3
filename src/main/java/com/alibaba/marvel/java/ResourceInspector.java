package com.alibaba.marvel.java;

import androidx.annotation.Keep;

import java.util.Map;

/** Looks at each resource a project loads and says whether it may be used. */
@Keep
public interface ResourceInspector {
    Ret onResourceInspect(Map<String, String> resourceInfo);

    @Keep
    enum Ret {
        Pass(0),
        Fail(1);

        private final int value;

        Ret(int value) {
            this.value = value;
        }

        public int val() {
            return value;
        }
    }
}

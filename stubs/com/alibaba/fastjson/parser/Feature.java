// Stand-in for outside code: JSON library, written from its callers.
package com.alibaba.fastjson.parser;

public enum Feature {
    UseBigDecimal,
    SupportAutoType,
    DisableCircularReferenceDetect;

    public final int mask = 1 << ordinal();
}

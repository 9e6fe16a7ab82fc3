// Stand-in for outside code: JSON library, written from its callers.
package com.alibaba.fastjson.serializer;

public enum SerializerFeature {
    WriteClassName,
    DisableCircularReferenceDetect,
    PrettyFormat,
    WriteMapNullValue;

    public final int mask = 1 << ordinal();
}

package com.taobao.taobaoavsdk.spancache.library.file;

/** The state of a cached video's spans, stored as an int in the cache's database. */
public enum SpanMetaStatus {
    INIT(0),
    DOWNLOADING(1),
    COMPLETE(2),
    REMOVING(3),
    REMOVED(4),
    ERROR(5);

    private final int value;

    SpanMetaStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public boolean isInit() {
        return this == INIT;
    }

    public boolean isComplete() {
        return this == COMPLETE;
    }

    /** The state stored as the value; an unknown value reads as ERROR. */
    public static SpanMetaStatus fromInt(int value) {
        for (SpanMetaStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return ERROR;
    }
}

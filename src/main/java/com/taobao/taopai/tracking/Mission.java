package com.taobao.taopai.tracking;

/**
 * One run of the taopai flow, under an id that all its pages share; the sequence counts the
 * sessions started in it.
 */
public class Mission {
    public final String id;
    private final int type;
    private int sequence;

    public Mission(String id, int type) {
        this.id = id;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getSequence() {
        return sequence;
    }

    public void increase() {
        sequence++;
    }
}

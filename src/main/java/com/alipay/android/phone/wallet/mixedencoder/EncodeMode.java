/*
 * Translates between QR encoding modes, identified by a small integer id (0 numeric, 1
 * alphanumeric, 2 byte, 3 kanji), and the minizxing Mode constants, so that cost tables can be
 * indexed by id. Every conversion falls back to BYTE for an unrecognised id or Mode.
 */
package com.alipay.android.phone.wallet.mixedencoder;

import com.alipay.android.phone.wallet.minizxing.Mode;

public enum EncodeMode {
    NUMERIC(0), ALPHANUMERIC(1), BYTE(2), KANJI(3);
    private final int id;

    EncodeMode(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Overloads the enum's built-in valueOf(String); an id outside 0..3, such as 7, yields BYTE
     * rather than an exception.
     */
    public static EncodeMode valueOf(int id) {
        switch (id) {
            case 0:
                return NUMERIC;
            case 1:
                return ALPHANUMERIC;
            case 2:
                return BYTE;
            case 3:
                return KANJI;
        }
        return BYTE;
    }

    public static EncodeMode fromRealMode(Mode mode){
        if(mode == Mode.NUMERIC){
            return NUMERIC;
        } else if (mode == Mode.ALPHANUMERIC) {
            return ALPHANUMERIC;
        } else if (mode == Mode.BYTE) {
            return BYTE;
        } else if (mode == Mode.KANJI) {
            return KANJI;
        }
        return BYTE;
    }

    public Mode toRealMode(){
        switch (id) {
            case 0:
                return Mode.NUMERIC;
            case 1:
                return Mode.ALPHANUMERIC;
            case 2:
                return Mode.BYTE;
            case 3:
                return Mode.KANJI;
        }
        return Mode.BYTE;
    }

}

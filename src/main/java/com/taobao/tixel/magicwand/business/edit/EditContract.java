/*
 * Groups a small int tag decoder with a state callback. WireTag reads the field number from bits 3
 * to 10 and the wire type from the low three bits, so tag 26 gives field 3 and type 2, which
 * isLengthDelimited accepts.
 */
package com.taobao.tixel.magicwand.business.edit;

public interface EditContract {
    class WireTag {
        public static boolean isField(int tag, int field){
            return getFieldNumber(tag) == field;
        }
        public static int getFieldNumber(int tag){
            return (tag & 0x7f8) >> 3;
        }
        public static int getWireType(int tag){
            return tag & 0x7;
        }
        public static boolean isLengthDelimited(int tag){
            return getWireType(tag) == 2;
        }
        public static boolean isVarint(int tag){
            return getWireType(tag) == 1;
        }
    }
    interface StateListener {
        void onComplete();

        void setState(int state);
        int getCurrentState();
    }
}

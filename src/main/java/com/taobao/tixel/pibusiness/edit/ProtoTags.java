package com.taobao.tixel.pibusiness.edit;

public interface ProtoTags {
    // A tag keeps its field index in bits 3..10 and its wire type in the low 3 bits
    class TagUtils {
        public static boolean hasFieldNumber(int tag, int fieldNumber) {
            return getFieldIndex(tag) == fieldNumber;
        }

        public static int getFieldIndex(int tag) {
            // 2040 masks bits 3..10. For example, tag 26 gives (24 >> 3) = 3, with wire type 26 &
            // 7 = 2. Field numbers above 255 cannot be read back.
            return (2040 & tag) >> 3;
        }

        public static int getWireType(int tag) {
            return 7 & tag;
        }

        public static boolean isLengthDelimited(int tag) {
            return getWireType(tag) == 2;
        }

        public static boolean isVarint(int tag) {
            return getWireType(tag) == 1;
        }
    }

    public interface StateHolder {
        int getCurrentState();

        void reset();

        void setState(int i);
    }
}

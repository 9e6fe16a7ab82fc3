package com.alipay.android.phone.wallet.mixedencoder;

public class MixedModeUtils {
    /**
     * Extra bits for 0, 1 or 2 leftover digits after full 3-digit groups.
     */
    static int[] moduloOffsets = new int[]{0,4,7};
    /**
     * Rows are version slots and columns are EncodeMode ids; each entry is the character-count
     * field width.
     */
    static int[][] bitCostTable = new int[][]{{10, 9, 8, 8}, {12, 11, 16, 10}, {14, 13, 16, 12}};

    public static BitCount getBitsCount(int len, EncodeMode mode, int versionSlot){
        switch (mode.getId()) {
            case 0: {
                //numeric qr code, graded by 3-letter len, 10bits.
                //modulo 3 = 0, mod 3 = 1, mod 3 = 2
                //0, 4, 7
                int m = len%3;
                // Adds the 4-bit mode indicator. Example: len 7, slot 0 gives 2*10 + 4 + 4 + 10 =
                // 38.
                return new BitCount(((len/3)*10 + moduloOffsets[m] + (4+bitCostTable[versionSlot][0]))
                        , m);
            }
            case 1: {
                //11bit per 2 letters, if odd, add extra 6bits
                int m = len%2;
                // Example: len 5, slot 0 gives 2*11 + 4 + 9 + 6 = 41.
                return new BitCount(((len/2)*11) + 4 + (bitCostTable[versionSlot][1])+m*6, m);
            }
            case 2://BYTE mode
                // Example: len 3, slot 1 gives 24 + 4 + 16 = 44.
                return new BitCount((len*8) + 4 +bitCostTable[versionSlot][2], 0);
            case 3://KANJI mode
                return new BitCount((len*13) + 4 +bitCostTable[versionSlot][3], 0);
        }
        // Unknown mode ids yield null, so callers dereferencing bitCost must pass valid modes.
        return null;
    }

    public static BitCount getBitsCountExpan(int baseCost, int baseLen, EncodeMode mode, int lenToExpan){
        // From here baseLen is the grown length, and baseLen - lenToExpan is the original one. The
        // old remainder bits are removed and the new ones added.
        baseLen += lenToExpan;
        switch (mode.getId()) {
            case 0: {
                //numeric qr code, graded by 3-letter len, 10bits.
                //modulo 3 = 0, mod 3 = 1, mod 3 = 2
                //0, 4, 7
                int offset = moduloOffsets[(baseLen-lenToExpan)%3];
                return new BitCount((baseLen/3)*10+moduloOffsets[baseLen%3]+baseCost-offset
                        , baseLen%3);
            }
            case 1: {
                //11bit per 2 letters, if odd, add extra 6bits
                int offset = (baseLen-lenToExpan)%2*6;
                return new BitCount(((baseLen/2)*11)+baseCost-offset+(baseLen%2)*6, baseLen%2);
            }
            case 2://BYTE mode
                // Example: grown length 5, baseCost 12 gives 5*8 + 12 = 52.
                return new BitCount((baseLen*8) + baseCost, 0);
            case 3://KANJI mode
                return new BitCount((baseLen*13) + baseCost, 0);
        }
        return null;
    }

    public static int getVersionSlotFromVersion(int version){
        // Versions 1-9 map to slot 0, 10-26 to slot 1, and the rest to slot 2; values of zero or
        // below also land in slot 0.
        if(version <= 9)return 0;
        else if (version <= 26)return 1;
        else return 2;
    }

}

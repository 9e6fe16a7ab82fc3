/*
 * Holds an encoding plan for each of three version slots: a segment list and its total bit cost,
 * both looked up by QR version through MixedModeUtils.getVersionSlotFromVersion.
 */
package com.alipay.android.phone.wallet.mixedencoder;

import com.alipay.android.phone.wallet.minizxing.Mode;

import java.util.ArrayList;

public class MixedMode {
    private ArrayList<Segment>[] segs;
    private int[] bitCount;

    private MixedMode(){
        segs = new ArrayList[3];
        bitCount = new int[3];
    }

    /**
     * Keeps the caller's arrays as given; both need three entries, one per slot.
     */
    public static MixedMode fromMixedModeSeg(ArrayList<Segment>[] segs, int[] bitCount){
        MixedMode ret = new MixedMode();
        ret.segs = segs;
        ret.bitCount = bitCount;
        return ret;
    }

    /**
     * Each slot gets one segment spanning the whole input, and only the slot's length field
     * changes the cost: BYTE with contentLen 10 costs 10*8+4+8=92 bits in slot 0 and 100 in slot
     * 1.
     */
    public static MixedMode fromSingleMode(Mode mode, int rawLen, int contentLen){
        MixedMode ret = new MixedMode();
        for(int i=0; i<3; i++){
            ret.segs[i] = new ArrayList<Segment>();
            ret.segs[i].add(new Segment(0, rawLen, mode));
            ret.bitCount[i] = MixedModeUtils.getBitsCount(contentLen, EncodeMode.fromRealMode(mode), i).bitCost;
        }
        return ret;
    }

    public int getBitCount(int version){
        return bitCount[MixedModeUtils.getVersionSlotFromVersion(version)];
    }

    /**
     * Expects a non-empty segment list for the version's slot.
     */
    public Mode getFirstMode(int version){
        return segs[MixedModeUtils.getVersionSlotFromVersion(version)].get(0).mode;
    }

    public ArrayList<Segment> getMixedModeSegs(int version){
        return segs[MixedModeUtils.getVersionSlotFromVersion(version)];
    }
}

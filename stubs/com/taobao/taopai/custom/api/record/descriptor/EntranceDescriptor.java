// Stand-in for the taopai customization framework's entrance descriptor: a business button on the record page and the places it shows in.
package com.taobao.taopai.custom.api.record.descriptor;

public class EntranceDescriptor {

    /** Side button in video mode. */
    public static final int TYPE_SIDE_VIDEO = 0;
    /** Side button in photo mode. */
    public static final int TYPE_SIDE_PIC = 1;
    /** Top tool in video mode. */
    public static final int TYPE_TOOLSET_TOP_VIDEO = 2;
    /** Top tool in photo mode. */
    public static final int TYPE_TOOLSET_TOP_PIC = 3;

    public String entranceName;
    /** Bit set of the TYPE_ places the entrance shows in. */
    public int types;

    public EntranceDescriptor(String entranceName, int... types) {
        this.entranceName = entranceName;
        for (int type : types) {
            this.types |= 1 << type;
        }
    }

    public boolean isContainsType(int type) {
        return (types & (1 << type)) != 0;
    }
}

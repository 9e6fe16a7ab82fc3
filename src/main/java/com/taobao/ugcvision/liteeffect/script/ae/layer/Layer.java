/*
 * Holds one parsed layer's data: its parent index, owning composition, name, shapes, masks, and
 * solid size and colour, plus the matte and layer type enums. Its toString prints an indented
 * summary and resolves the parent chain through the composition.
 */
package com.taobao.ugcvision.liteeffect.script.ae.layer;

import com.taobao.ugcvision.liteeffect.script.ae.AeComposition;
import com.taobao.ugcvision.liteeffect.script.ae.content.Mask;

import java.util.List;
import java.util.Locale;

@SuppressWarnings("unused")
public class Layer {

    /** 父图层的标识 */
    public long parentIndex;

    /** 所属组合 */
    public AeComposition composition;

    /** 图层名，仅作为参考 */
    public String name;

    /** ShapeLayer关联的形状 */
    public List<Object> shapes;

    /** 图片高度 */
    public int height;

    /** 图片宽度 */
    public int width;

    /** 背景颜色（纯色图层） */
    public int backgroundColor;

    /** 遮罩 */
    public List<Mask> masks;


    @Override
    public String toString() {
        return toString("");
    }

    public String toString(String prefix) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(name);
        sb.append("\n");

        // Walks up the parents by index until getLayer returns null, printing for example Parents:
        // a->b; the parent links must not form a cycle, or this loop never ends.
        Layer parent = composition.getLayer(parentIndex);
        if (parent != null) {
            sb.append("\t\tParents: ").append(parent.name);
            parent = composition.getLayer(parent.parentIndex);
            while (parent != null) {
                sb.append("->").append(parent.name);
                parent = composition.getLayer(parent.parentIndex);
            }
            sb.append(prefix).append("\n");
        }
        // masks and shapes must both be non-null; an empty list just leaves its section out.
        if (!masks.isEmpty()) {
            sb.append(prefix).append("\tMasks: ").append(masks.size()).append("\n");
        }
        // Printed only when both dimensions are nonzero; 1080 by 1920 with colour 0xFF000000
        // prints 1080x1920 FF000000.
        if (width != 0 && height != 0) {
            sb.append(prefix)
                    .append("\tBackground: ")
                    .append(String.format(Locale.US, "%dx%d %X\n", width, height, backgroundColor));
        }
        if (!shapes.isEmpty()) {
            sb.append(prefix).append("\tShapes:\n");
            for (Object shape : shapes) {
                sb.append(prefix).append("\t\t").append(shape).append("\n");
            }
        }
        return sb.toString();
    }

    public enum MatteType {
        NONE,
        ADD,
        INVERT,
        UNKNOWN
    }

    public enum LayerType {
        PRE_COMP,
        SOLID,
        IMAGE,
        NULL,
        SHAPE,
        TEXT,
        AUDIO,
        PHOLDER_VIDEO,
        IMAGE_SEQ,
        VIDEO,
        PHOLDER_IMAGE,
        UNKNOWN
    }
}

/*
 * Wraps an AbstractPath as a shape that is serialized under the type name pathShape. The path can
 * be set through the JSON setter or through setObjectProperty with id 3, and getPath exposes it to
 * fastjson as the path field.
 */
package com.taobao.tixel.dom.impl.shape;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.shape.PathShape2D;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractPath;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractShape;

@JSONType(
    typeName = "pathShape",
    serialzeFeatures = {
        SerializerFeature.WriteClassName
    }
)
public class DefaultPathShape2D
    extends AbstractShape
    implements PathShape2D
{
    private AbstractPath path;

    public DefaultPathShape2D() {
        super(3);
    }

    @Override
    @JSONField(name = "path")
    public AbstractPath getPath() {
       return this.path;
    }

    // The value is cast to AbstractPath, so a value of another type throws ClassCastException;
    // null is stored as is. Other ids fall through to AbstractShape.
    @Override
    public boolean setObjectProperty(int id, Object value) {
        switch (id) {
            case 3:
                this.path = (AbstractPath) value;
                return true;
        }
        return super.setObjectProperty(id, value);
    }

    @JSONField(name = "path")
    public final void setPath(AbstractPath path) {
        this.path = path;
    }
}

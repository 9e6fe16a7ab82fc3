/*
 * Turns a filter whose kind is given only by a type string into the matching concrete filter
 * element. resolve maps the type to one of four factory methods. Each factory builds the element
 * and gives it a new property object. It then copies in, out and the track through copyTo, and
 * copies the name from the parsed property; animations also get the params. A type with no match
 * leaves the union itself in place, and visiting it reaches visitUnknown. Each method first
 * forwards to $ipChange when one is installed.
 */
package com.taobao.taopai.business.template.fastjson;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.business.template.mlt.MLTAnimationFilterElement;
import com.taobao.taopai.business.template.mlt.MLTAnimationFilterElement;
import com.taobao.taopai.business.template.mlt.MLTFilter;
import com.taobao.taopai.business.template.mlt.MLTFilter;
import com.taobao.taopai.business.template.mlt.MLTFilterVisitor;
import com.taobao.taopai.business.template.mlt.MLTGLFaceFilterElement;
import com.taobao.taopai.business.template.mlt.MLTGLFaceFilterElement;
import com.taobao.taopai.business.template.mlt.MLTGLTableFilterElement;
import com.taobao.taopai.business.template.mlt.MLTGLTableFilterElement;
import com.taobao.taopai.business.template.mlt.MLTOpenGLFilterElement;
import com.taobao.taopai.business.template.mlt.MLTOpenGLFilterElement;

@Keep
public class MLTFilterUnion extends MLTFilter<MLTFilter.Property> {
    /**
     * When this is set, every method passes its call and arguments to ipc$dispatch instead of
     * running its own body.
     */
    public static transient volatile IpChange $ipChange;
    public MLTFilterUnion$PropertyUnion property;
    public String type;

    /**
     * Copies the timing that every concrete filter shares. The track is copied only when both
     * sides have a property, so each factory creates the target's property before calling this.
     * Otherwise the track would stay at the target's default.
     */
    private void copyTo(MLTFilter<?> filter) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (filter.property != null && this.property != null) {
                filter.property.track = this.property.track;
            }
            filter.in = this.in;
            filter.out = this.out;
            return;
        }
        ipChange.ipc$dispatch("19721de3", new Object[]{this, filter});
    }

    private MLTAnimationFilterElement createAnimationFilter() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            MLTAnimationFilterElement filter = new MLTAnimationFilterElement();
            filter.property = new MLTAnimationFilterElement.Property();
            copyTo(filter);
            MLTAnimationFilterElement.Property property = filter.property;
            MLTFilterUnion$PropertyUnion propertyUnion = this.property;
            // Unlike the other factories, this one accepts a missing parsed property: name and
            // params then become null.
            property.name = propertyUnion != null ? propertyUnion.name : null;
            MLTAnimationFilterElement.Property property2 = filter.property;
            MLTFilterUnion$PropertyUnion propertyUnion2 = this.property;
            property2.params = propertyUnion2 != null ? propertyUnion2.params : null;
            return filter;
        }
        return (MLTAnimationFilterElement) ipChange.ipc$dispatch("d6d72f89", new Object[]{this});
    }

    private MLTGLFaceFilterElement createGLFaceFilter() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            MLTGLFaceFilterElement filter = new MLTGLFaceFilterElement();
            filter.property = new MLTGLFaceFilterElement.Property();
            copyTo(filter);
            // The check always passes because the property was just set. The name is read from
            // this.property without a check, so this factory needs a parsed property.
            if (filter.property != null) {
                filter.property.name = this.property.name;
            }
            return filter;
        }
        return (MLTGLFaceFilterElement) ipChange.ipc$dispatch("6480f7b5", new Object[]{this});
    }

    private MLTOpenGLFilterElement createOpenGLFilter() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            MLTOpenGLFilterElement filter = new MLTOpenGLFilterElement();
            filter.property = new MLTOpenGLFilterElement.Property();
            copyTo(filter);
            if (filter.property != null) {
                filter.property.name = this.property.name;
            }
            return filter;
        }
        return (MLTOpenGLFilterElement) ipChange.ipc$dispatch("f6fe9795", new Object[]{this});
    }

    private MLTGLTableFilterElement createOpenGLTableFilter() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            MLTGLTableFilterElement filter = new MLTGLTableFilterElement();
            filter.property = new MLTGLTableFilterElement.Property();
            copyTo(filter);
            if (filter.property != null) {
                filter.property.name = this.property.name;
            }
            return filter;
        }
        return (MLTGLTableFilterElement) ipChange.ipc$dispatch("40a14ee9", new Object[]{this});
    }

    /**
     * Always throws InstantReloadException, with a message that names the requested string and its
     * hash code.
     */
    public static Object ipc$super(MLTFilterUnion union, String s, Object... os) throws InstantReloadException {
        s.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", s,
                Integer.valueOf(s.hashCode()), "com/taobao/taopai/business/template/fastjson/MLTFilterUnion"));
    }

    /**
     * A union left unresolved because its type is unknown is reported to the visitor as unknown,
     * not as any concrete filter.
     */
    @Override // com.taobao.taopai.business.template.mlt.MLTFilter
    public void accept(MLTFilterVisitor visitor) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            visitor.visitUnknown(this);
        } else {
            ipChange.ipc$dispatch("10391e77", new Object[]{this, visitor});
        }
    }

    /**
     * A union has no property type of its own, because resolved elements create their own. Unless
     * the call is dispatched, this always throws.
     */
    @Override // com.taobao.taopai.business.template.mlt.MLTFilter
    public MLTFilter.Property newProperty() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            throw new UnsupportedOperationException();
        }
        return (MLTFilter.Property) ipChange.ipc$dispatch("d85e3d37", new Object[]{this});
    }

    public MLTFilter resolve() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (MLTFilter) ipChange.ipc$dispatch("c8c9fbd", new Object[]{this});
        }
        char kind = '\uffff';
        // Switching on a null type throws NullPointerException, so type must be set before resolve
        // is called.
        switch (this.type) {
            case "gl-table-filter":
                kind = 3;
                break;
            case "face-striker-filter":
                kind = 2;
                break;
            case "gl-filter":
                kind = 0;
                break;
            case "animation-filter":
                kind = 1;
                break;
        }
        // Kind 0 builds the plain OpenGL filter, 1 the animation filter, 2 the face filter and 3
        // the table filter. Anything else falls through to this.
        return kind != 0 ? kind != 1 ? kind != 2 ? kind != 3 ? this : createOpenGLTableFilter() : createGLFaceFilter() : createAnimationFilter() : createOpenGLFilter();
    }
}

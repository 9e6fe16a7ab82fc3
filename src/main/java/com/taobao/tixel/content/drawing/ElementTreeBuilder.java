/*
 * Copies a DrawingElement tree into a new tree of paint nodes and then applies named bindings from
 * template parameters. Each element visit copies the element's drawing and attaches it under the
 * top of the stack; containers push their copy so their children land beneath it, then pop.
 * Variable visits resolve a binding name to a parameter value, preferring the override at that
 * parameter's index. Masks are rendered by a separate builder so they stay out of the main tree.
 */
package com.taobao.tixel.content.drawing;

import com.taobao.taopai.business.template.animation.AnimationParameter;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.PropertyNode;
import com.taobao.tixel.dom.impl.graphics.AbstractDrawing2D;
import com.taobao.tixel.dom.impl.graphics.DefaultDrawingGroup2D;
import com.taobao.tixel.dom.impl.shape.DefaultCircle2D;
import com.taobao.tixel.dom.impl.shape.DefaultLine2D;
import com.taobao.tixel.dom.impl.shape.DefaultRectangle2D;
import com.taobao.tixel.dom.impl.shape.DefaultText2D;
import com.taobao.tixel.dom.nle.impl.canvas.DefaultSolidColor;
import com.taobao.tixel.dom.node.PaintNode;
import com.taobao.tixel.dom.named.ColorValue;
import com.taobao.tixel.dom.named.GenericValue;

import java.util.ArrayList;

/**
 * Build {@link DrawingElement} tree into {@link PaintNode}
 */

public class ElementTreeBuilder implements ElementVisitor, VariableVisitor {
    private final AnimationParameter[] parameters;
    /**
     * May be null, shorter than parameters, or hold nulls; each case falls back to the parameter
     * default.
     */
    private final Object[] overrideValues;

    /**
     * Open parents; the last entry receives newly attached drawings.
     */
    private final ArrayList<AbstractDrawing2D> stack = new ArrayList<>();
    /**
     * Variable visits write into this, so it must be set before acceptVariableVisitor runs.
     */
    private AbstractDrawing2D currentDrawing;

    // builds mask trees; null for a builder that is itself a mask builder
    private final ElementTreeBuilder maskBuilder;

    public ElementTreeBuilder(AnimationParameter[] parameters, Object[] overrideValues) {
        this(parameters, overrideValues, false);
    }

    private ElementTreeBuilder(AnimationParameter[] parameters, Object[] overrideValues, boolean isMaskBuilder) {
        this.parameters = parameters;
        this.overrideValues = overrideValues;
        // Only one level of mask builder is made; otherwise each constructor would build another
        // without end.
        this.maskBuilder = isMaskBuilder ? null : new ElementTreeBuilder(parameters, overrideValues, true);
    }

    /**
     * A full visit leaves the stack balanced and empty, so the result is currentDrawing: the leaf
     * itself, or a container's group restored by popCurrent.
     */
    private AbstractDrawing2D renderElement(DrawingElement<?> element) {
        stack.clear();
        element.acceptElementVisitor(this);
        return stack.isEmpty() ? currentDrawing : stack.get(0);
    }

    private void attachElement(AbstractDrawing2D drawing, DrawingElement<?> element) {
        // With an empty stack, as for a mask root, the drawing stays unattached.
        if (!stack.isEmpty()) {
            ((PaintNode) stack.get(stack.size() - 1)).appendChild(drawing);
        }
        currentDrawing = drawing;
        element.acceptVariableVisitor(this);
        if (null != maskBuilder) {
            final DrawingElement<? extends PaintNode> mask = element.getMask();
            if (null != mask) {
                // Property 19 is the mask slot DrawingElement.setMask also writes; here it gets
                // the newly rendered mask copy.
                drawing.setObjectProperty(19, maskBuilder.renderElement(mask));
            }
        }
    }

    private void pushCurrent() {
        stack.add(currentDrawing);
        currentDrawing = null;
    }

    private void popCurrent() {
        currentDrawing = stack.remove(stack.size() - 1);
    }

    private void visitChildren(Node container) {
        for (Node child : container.getChildNodes()) {
            if (child instanceof DrawingElement) {
                ((DrawingElement) child).acceptElementVisitor(this);
            }
        }
    }

    /**
     * Example: overrides {null, 5} give the default at index 0, 5 at index 1, and the default at
     * index 2, which is past the end.
     */
    private Object getOverrideOrDefault(int index, Object defaultValue) {
        final Object[] overrideValues = this.overrideValues;
        if (null != overrideValues) {
            Object value = null;
            if (overrideValues.length > index) {
                value = overrideValues[index];
            }
            if (null != value) {
                return value;
            }
        }
        return defaultValue;
    }

    /**
     * First matching key wins; an unknown key yields null, which fails the instanceof checks in
     * the visit methods, so nothing is written.
     */
    private Object getValue(String key) {
        for (int i = 0; i < parameters.length; ++i) {
            AnimationParameter parameter = parameters[i];
            if (parameter.key.equals(key)) {
                return getOverrideOrDefault(i, parameter.defaultValue);
            }
        }
        return null;
    }

    public PaintNode buildDocument(Document document, DrawingDocumentElement element) {
        if (null == element) {
            return null;
        }
        stack.clear();
        final DefaultDrawingGroup2D root = new DefaultDrawingGroup2D(element.target);

        // The root goes straight onto the stack, so top-level children attach under it.
        stack.add(root);
        for (Node child : element) {
            if (child instanceof DrawingElement) {
                ((DrawingElement) child).acceptElementVisitor(this);
            }
        }
        return root;
    }

    @Override
    public void visitCircle(CircleElement element) {
        attachElement(new DefaultCircle2D(element.target), element);
    }

    @Override
    public void visitContainer(ContainerElement element) {
        // Attach first so the group becomes currentDrawing and gets its mask, then push it so its
        // children attach beneath it.
        attachElement(new DefaultDrawingGroup2D(element.target), element);
        pushCurrent();
        visitChildren(element);
        popCurrent();
    }

    @Override
    public void visitDocument(DrawingDocumentElement element) {
        // Adds the children under the current parent without a group of its own.
        visitChildren(element);
    }

    @Override
    public void visitLine(LineElement element) {
        attachElement(new DefaultLine2D(element.target), element);
    }

    @Override
    public void visitRectangle(RectangleElement element) {
        attachElement(new DefaultRectangle2D(element.target), element);
    }

    @Override
    public void visitText(TextElement element) {
        attachElement(new DefaultText2D(element.target), element);
    }

    @Override
    public void visitColorVariable(PropertyNode node, int propertyId, ColorValue colorValue) {
        final Object value = getValue(colorValue.getName());
        // Only an Integer is used, wrapped as a solid paint; anything else leaves the copied paint
        // unchanged.
        if (value instanceof Integer) {
            int color = (Integer) value;
            DefaultSolidColor fillPaint = new DefaultSolidColor(color);
            currentDrawing.setObjectProperty(propertyId, fillPaint);
        }
    }

    @Override
    public void visitTextVariable(PropertyNode node, int propertyId, GenericValue<String> textValue) {
        final Object value = getValue(textValue.getName());
        // Only a String replaces the text; anything else leaves the copied text.
        if (value instanceof String) {
            currentDrawing.setObjectProperty(propertyId, value);
        }
    }

}

/*
 * Turns a drawing template element into a fixed, ordered list of typed parameters and builds paint
 * trees from it. The constructor flattens the template's name, type and default maps into that
 * list once, and every later call indexes values by position in it. Values come either from a
 * caller's key-to-value map, which falls back to defaults and is passed through each parameter's
 * type, or from an AnimationTrack. createParameterSet fills such a track, and fillTrack later
 * reads it back by index and attaches the built tree.
 */
package com.taobao.taopai.business.template;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.business.template.animation.AnimationParameter;
import com.taobao.taopai.business.template.animation.AnimationParameter.Type;
import com.taobao.tixel.content.drawing.DrawingDocumentElement;
import com.taobao.tixel.content.drawing.ElementTreeBuilder;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.node.PaintNode;
import com.taobao.tixel.dom.nle.AnimationTrack;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnimationTemplateModel {

	static final public AnimationTemplateModel EMPTY_ARRAY[] = new AnimationTemplateModel[0];
	
	private final String id;
	
	private final DrawingDocumentElement template;
	
	@NonNull
	private final AnimationParameter parameters[];
	
	public AnimationTemplateModel(@NonNull String id, @NonNull  DrawingDocumentElement template) {
		this.id = id;
		this.template = template;
		// Parameter order follows the insertion order of paramsName, so index i here matches index
		// i in the tracks and value arrays built later.
		this.parameters = reshape(template.paramsName, template.paramsTypes, template.defaultParams);
	}

	/**
	 * Resolves one value per parameter: the user's entry under the parameter key, or else the
	 * default, then passes it through the parameter type. A null map means every parameter takes
	 * its default.
	 */
	private Object[] createParameterArray(@Nullable Map<String, Object> userParameters) {
		Object[] objectParameters = new Object[parameters.length];
		for (int i = 0; i < parameters.length; ++i) {
			AnimationParameter parameter = parameters[i];
			Object value = userParameters != null ? userParameters.get(parameter.key) : null;
			if (null == value) {
				value = parameter.defaultValue;
			}

			value = parameter.type.parseValue(value);

			objectParameters[i] = value;
		}
		return objectParameters;
	}

	private static AnimationParameter[] reshape(
		LinkedHashMap<String, String> names,
		LinkedHashMap<String, Type> types,
		LinkedHashMap<String, String> defaultParams
	) {
		// With no name map the template has no parameters, and every value array or track built
		// from it has length zero.
		if (null == names) {
			return new AnimationParameter[0];
		}

		int j = 0;
		AnimationParameter reshaped[] = new AnimationParameter[names.size()];
		for (Map.Entry<String,String> entry : names.entrySet()) {
			String key = entry.getKey();
			String name = entry.getValue();
			Type type = null != types ? types.get(key) : null;
			// A key missing from the type map, or a null type map, is treated as a String
			// parameter. For example, names {"title":"Title"} with no types give one String
			// parameter whose default is parseValue of the mapped default string, or of null.
			if (null == type) {
				type = Type.String;
			}
			String defaultParam = null != defaultParams ? defaultParams.get(key) : null;
			Object defaultValue = type.parseValue(defaultParam);
			AnimationParameter parameter = new AnimationParameter(key, type, defaultValue, name);
			reshaped[j] = parameter;
			++j;
		}
		return reshaped;
	}

	/**
	 * Records the template id as the source URI and stores values by index, resolved the same way
	 * as in createParameterArray. fillTrack later reads them back in this order.
	 */
	public AnimationTrack createParameterSet(@NonNull Document document, @Nullable Map<String, Object> userParameters) {
		AnimationTrack node = document.createNode(AnimationTrack.class);
		node.setSourceUri(id);
		node.setParameterCount(parameters.length);
		for (int i = 0; i < parameters.length; ++i) {
			AnimationParameter parameter = parameters[i];
			Object value = userParameters != null ? userParameters.get(parameter.key) : null;
			if (null == value) {
				value = parameter.defaultValue;
			}

			value = parameter.type.parseValue(value);

			node.setParameter(i, value);
		}
		return node;
	}

	/**
	 * Expects a track with at least as many parameter slots as this model, such as one from
	 * createParameterSet. The built tree is appended to it as a child.
	 */
	public void fillTrack(Document document, AnimationTrack node) {
		Object[] objectParameters = new Object[parameters.length];
		for (int i = 0; i < parameters.length; ++i) {
			objectParameters[i] = node.getParameter(i);
		}
		PaintNode element = instantiate(document, objectParameters);
		node.appendChild(element);
	}

	@Nullable
	public AnimationParameter getParameter(int g) {
		// An index at or past the count yields null instead of throwing.
		if (parameters.length <= g) {
			return null;
		}

		return parameters[g];
	}

	public int getParameterCount() {
		return parameters.length;
	}
	
	public PaintNode instantiate(Document document, Object[] parameterValues) {
		ElementTreeBuilder builder = new ElementTreeBuilder(parameters, parameterValues);
		PaintNode element = builder.buildDocument(document, template);
		return element;
	}

	public PaintNode instantiateFast(Document document, Map<String, Object> userParameters) {
		// This local array shadows the parameters field; it holds resolved values, not
		// descriptors.
		Object[] parameters = createParameterArray(userParameters);
		return instantiate(document, parameters);
	}
}

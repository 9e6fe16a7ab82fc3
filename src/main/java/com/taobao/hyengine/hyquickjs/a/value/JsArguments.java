/*
 * Empty class, used in JsFunction only as a declared parameter type.
 */
package com.taobao.hyengine.hyquickjs.a.value;

public class JsArguments {

}

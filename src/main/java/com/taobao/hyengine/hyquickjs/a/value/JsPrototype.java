package com.taobao.hyengine.hyquickjs.a.value;

public class JsPrototype extends JsValue {
}

/*
 * Declares an empty package-private class with no fields, methods or constructors.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration;

class DecorationStub {

}

/*
 * Empty ArrayList subclass for IDMComponent elements, adding no behavior.
 */
package com.taobao.android.ultron.datamodel.imp;

import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.ArrayList;

class ParseModule$1 extends ArrayList<IDMComponent> {
}

/*
 * Declares an empty class with no fields or behaviour at all.
 */
package com.taobao.tixel.magicwand.business.edit;

public class TransformInfo {

}

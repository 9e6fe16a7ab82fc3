/*
 * Declares an empty class whose only member is an empty companion object.
 */
package com.taobao.tixel.magicwand.business.export

class ExportHost {
    companion object
}

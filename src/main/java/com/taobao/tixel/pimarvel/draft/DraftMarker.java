/*
 * Declares an empty package-private class with no members.
 */
package com.taobao.tixel.pimarvel.draft;

class DraftMarker {
}

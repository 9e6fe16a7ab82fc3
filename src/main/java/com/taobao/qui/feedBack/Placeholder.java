/*
 * Empty package-private class with no fields or methods.
 */
package com.taobao.qui.feedBack;

class Placeholder {
}

/*
 * An empty package-private class; it declares no fields or methods.
 */
package com.taobao.taopai.business;

class DaggerRecorderComponent4$1 {
}

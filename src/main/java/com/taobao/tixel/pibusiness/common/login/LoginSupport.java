/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.taobao.tixel.pibusiness.common.login;

class LoginSupport
{
}

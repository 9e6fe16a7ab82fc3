/*
 * Abstract checked exception shared by the material download and response errors.
 */
package com.taobao.taopai2.material.request;

public abstract class MaterialException extends Exception {

}

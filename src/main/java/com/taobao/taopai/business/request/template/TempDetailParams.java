/*
 * Serializable parameters for a template detail request, with no fields declared.
 */
package com.taobao.taopai.business.request.template;

import java.io.Serializable;

public class TempDetailParams implements Serializable {
}

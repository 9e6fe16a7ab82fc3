/*
 * Plain result holder: a result, a message and string options.
 */
package com.alibaba.aliweex;

import java.util.Map;

public class ModuleResult {

  public String result;
  public String message;
  public Map<String, String> options;

}

/*
 * A named integer option holding a default value plus an array of choice labels and an array of
 * int values, built only through create.
 */
package com.taobao.tixel.option;

public class IntChoiceOption
  extends Option<Integer>
{
  public final int defaultValue;
  
  public final String[] choices;
  
  public final int[] choiceValues;
  
  private IntChoiceOption(String name, int defaultValue, String[] choices, int[] choiceValues)
  {
    super(name);
    // Both arrays are kept as passed, without copying, so later changes by the caller show
    // through.
    this.defaultValue = defaultValue;
    this.choices = choices;
    this.choiceValues = choiceValues;
  }
  
  public static IntChoiceOption create(String name, int defaultValue, String[] choices, int[] choiceValues)
  {
    IntChoiceOption option = new IntChoiceOption(name, defaultValue, choices, choiceValues);
    return option;
  }
}

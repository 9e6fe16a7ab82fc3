/*
 * Resolves a key against a chain of string lookups and returns the first non-null result. For each
 * lookup, an XPath boolean selector may swap the key for a numbered variant. Selector variables
 * come from the map given to bindVariables. One XPath object is shared by all calls, and
 * bindVariables changes it.
 */
package com.taobao.tixel.option.xpath;

import com.taobao.tixel.api.function.TixelFunction;

import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathVariableResolver;

public class XPathResolver
  implements TixelFunction<String, String>
{
  private final TixelFunction<String, String>[] resolvers;
  private final XPath xpath;
  
  public XPathResolver(XPathFactory factory, TixelFunction<String, String>... resolvers)
  {
    this.xpath = factory.newXPath();
    this.resolvers = resolvers;
  }
  
  public static XPathResolver create(TixelFunction<String, String>... resolvers)
  {
    XPathFactory xPathFactory = XPathFactory.newInstance();
    XPathResolver resolver = new XPathResolver(xPathFactory, resolvers);
    return resolver;
  }
  
  private static Object resolveVariable(Map variables, QName name)
  {
    // An unbound variable becomes the empty string, so the expression still evaluates.
    Object v = variables.get(name.getLocalPart());
    if (v == null) {
      v = "";
    }
    return v;
  }
  
  // Uses the first "key#i" variant whose "key#i#selector" expression evaluates to true.
  private String resolve(TixelFunction<String, String> resolve, String key)
  {
    int i = 0;
    while (true)
    {
      // For key "a" this probes "a#0#selector", "a#1#selector" and so on; the first index with no
      // selector ends the search.
      String spec = resolve.apply(key + "#" + i + "#selector");
      if (spec != null)
      {
        boolean use = false;
        try
        {
          // Evaluated against an empty context; a bad expression counts as false and moves on to
          // the next index.
          use = ((Boolean)this.xpath.evaluate(spec, "", XPathConstants.BOOLEAN)).booleanValue();
        }
        catch (XPathExpressionException ignored) {}
        if (!use) {
          i++;
          continue;
        }
        // If "a#1#selector" is true, the value of "a#1" is returned.
        key = key + "#" + i;
      }
      // Also reached when index i has no selector, which returns the plain key's value; for
      // example, false at 0 and nothing at 1 gives "a".
      return resolve.apply(key);
    }
  }
  
  @Override
  public String apply(String key)
  {
    TixelFunction<String, String>[] resolvers = this.resolvers;
    int count = resolvers.length;
    // Resolvers are tried in array order, each with its own selector search; an empty array gives
    // null.
    for (int i = 0; i < count; i++)
    {
      String value = resolve(resolvers[i], key);
      if (value != null) {
        return value;
      }
    }
    return null;
  }
  
  public void bindVariables(final Map<String, Object> variables)
  {
    // Replaces any earlier binding. The map is read at each evaluation, so later changes to it are
    // seen.
    this.xpath.setXPathVariableResolver(new XPathVariableResolver()
    {
      @Override
      public Object resolveVariable(QName name)
      {
        return XPathResolver.resolveVariable(variables, name);
      }
    });
  }
}

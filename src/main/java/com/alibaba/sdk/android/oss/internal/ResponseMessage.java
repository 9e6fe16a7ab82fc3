/*
 * Holds the outcome of one HTTP exchange on top of the header and body state inherited from
 * HttpMessage: the originating RequestMessage, the okhttp Response and an int status code, each
 * set and read through plain accessors. Every public accessor first checks the static $ipChange
 * hook. When a hook is present, the call goes to its ipc$dispatch with a key string and an
 * argument array led by this, and the field is neither read nor written. ipc$super and the private
 * super$ helpers let that hook reach the HttpMessage versions of the inherited methods.
 */
package com.alibaba.sdk.android.oss.internal;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Response;

public class ResponseMessage extends HttpMessage
{
  /**
   * Shared by all instances and volatile, so a hook set on one thread is seen by calls on others;
   * each accessor reads it once into a local so the null test and the dispatch use the same value.
   */
  public static transient volatile IpChange $ipChange;
  private RequestMessage request;
  private Response response;
  private int statusCode;

  // Routes hot-patched calls back to the HttpMessage implementations
  public static Object ipc$super(ResponseMessage message, String methodKey, Object... args)
    throws InstantReloadException, IOException
  {
    // Picks the inherited method by the hash code of methodKey; each case calls one super$ helper
    // with args cast to that method's parameter types, and the void ones return null, while an
    // unmatched hash throws InstantReloadException naming the key, its hash and this class.
    switch (methodKey.hashCode())
    {
      case -1171030379:
        message.super$setContent((InputStream) args[0]);
        return null;
      case -817621556:
        return message.super$getHeaders();
      case -498414259:
        return message.super$getContent();
      case -483678593:
        message.super$close();
        return null;
      case -477826812:
      {
        // The primitive length is boxed so it can travel back through the Object return type.
        long contentLength = message.super$getContentLength();
        return new Long(contentLength);
      }
      case -473923546:
        message.super$setStringBody((String) args[0]);
        return null;
      case -117856599:
        message.super$addHeader((String) args[0], (String) args[1]);
        return null;
      case 12517594:
        message.super$setHeaders((Map) args[0]);
        return null;
      case 608512448:
        // Casting through Number accepts any boxed numeric argument and narrows it to long.
        message.super$setContentLength(((Number) args[0]).longValue());
        return null;
      case 890188112:
        return message.super$getStringBody();
      default:
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
          methodKey, Integer.valueOf(methodKey.hashCode()), "com/alibaba/sdk/android/oss/internal/ResponseMessage"));
    }
  }
  
  public RequestMessage getRequest()
  {
    IpChange ipChange = $ipChange;
    if ((ipChange != null) && (ipChange instanceof IpChange)) {
      return (RequestMessage)ipChange.ipc$dispatch("6cd7201d", new Object[] { this });
    }
    return this.request;
  }
  
  public Response getResponse()
  {
    IpChange ipChange = $ipChange;
    if ((ipChange != null) && (ipChange instanceof IpChange)) {
      return (Response)ipChange.ipc$dispatch("689e41b2", new Object[] { this });
    }
    return this.response;
  }
  
  public int getStatusCode()
  {
    IpChange ipChange = $ipChange;
    if ((ipChange != null) && (ipChange instanceof IpChange)) {
      // The hook returns Object, so the status code comes back boxed and is unboxed through
      // Number.
      return ((Number)ipChange.ipc$dispatch("eae362ef", new Object[] { this })).intValue();
    }
    return this.statusCode;
  }
  
  public void setRequest(RequestMessage request)
  {
    IpChange ipChange = $ipChange;
    if ((ipChange != null) && (ipChange instanceof IpChange))
    {
      ipChange.ipc$dispatch("5126d979", new Object[] { this, request });
      return;
    }
    this.request = request;
  }
  
  public void setResponse(Response response)
  {
    IpChange ipChange = $ipChange;
    if ((ipChange != null) && (ipChange instanceof IpChange))
    {
      ipChange.ipc$dispatch("2fc4e0e4", new Object[] { this, response });
      return;
    }
    this.response = response;
  }
  
  public void setStatusCode(int statusCode)
  {
    IpChange ipChange = $ipChange;
    if ((ipChange != null) && (ipChange instanceof IpChange))
    {
      // The int is boxed because the dispatch arguments are an Object array.
      ipChange.ipc$dispatch("a86008fb", new Object[] { this, new Integer(statusCode) });
      return;
    }
    this.statusCode = statusCode;
  }

  /**
   * Each super$ helper forwards to the HttpMessage method of the same name, giving the static
   * ipc$super a way to invoke the superclass behaviour on a given instance.
   */
  private void super$setContent(InputStream content)
  {
    super.setContent(content);
  }

  private Map super$getHeaders()
  {
    return super.getHeaders();
  }

  private InputStream super$getContent()
  {
    return super.getContent();
  }

  private void super$close() throws IOException
  {
    super.close();
  }

  private long super$getContentLength()
  {
    return super.getContentLength();
  }

  private void super$setStringBody(String body)
  {
    super.setStringBody(body);
  }

  private void super$addHeader(String name, String value)
  {
    super.addHeader(name, value);
  }

  private void super$setHeaders(Map headers)
  {
    super.setHeaders(headers);
  }

  private void super$setContentLength(long contentLength)
  {
    super.setContentLength(contentLength);
  }

  private String super$getStringBody()
  {
    return super.getStringBody();
  }
}

/*
 * Holds one process-wide manager that hands out the Android Application and a set of pluggable
 * adapters (network, HTTP, image, log, storage, user, navigator, web socket, event) plus a
 * navigation handler. Callers reach it through getInstance, which builds the manager on the first
 * call. Building it reads the Application from AliWeex at that moment, so AliWeex must already be
 * set up. Every adapter getter reads through the nested Adapters holder and returns null while no
 * holder is set, so callers must check each result. Adapters is a plain bag of fields with
 * package-private getters.
 */
package com.alibaba.aliweex;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.aliweex.adapter.EventAdapter;
import com.alibaba.aliweex.adapter.HttpAdapter;
import com.alibaba.aliweex.adapter.ImageAdapter;
import com.alibaba.aliweex.adapter.LogAdapter;
import com.alibaba.aliweex.adapter.NavigationHandler;
import com.alibaba.aliweex.adapter.NavigatorAdapter;
import com.alibaba.aliweex.adapter.NetworkAdapter;
import com.alibaba.aliweex.adapter.StorageAdapter;
import com.alibaba.aliweex.adapter.UserAdapter;

/**
 * AdapterManager，适配器管理器
 */
public class AdapterManager {

  /**
   * 适配器集合
   */
  private Adapters adapters;

  /**
   * Application, the one AliWeex was set up with when this manager is first made
   */
  @NonNull
  private Application application = AliWeex.getInstance().getApplication();

  /**
   * Created lazily by getInstance and kept for the life of the process.
   */
  private static AdapterManager instance;

  /**
   * Double-checked creation: the outer test skips the lock once the instance exists, and the inner
   * test stops two threads that both saw null from each building a manager.
   */
  public static AdapterManager getInstance() {
    if (instance == null) {
      synchronized (AdapterManager.class) {
        if (instance == null) {
          instance = new AdapterManager();
        }
      }
    }
    return instance;
  }

  /**
   * Returns the Application captured when the manager was constructed, not a value looked up again
   * on each call.
   */
  public Application getApplication() {
    return application;
  }

  /**
   * 获取Context
   */
  public Context getContext() {
    // Returns the application-wide context, never an Activity context. Assumes AliWeex was set up
    // before this manager was first made, as its non-null annotation requires.
    return application.getApplicationContext();
  }

  /**
   * 获取网络请求适配器
   */
  public NetworkAdapter getNetworkAdapter() {
    // Yields null both when no Adapters holder is set and when the holder has no network adapter,
    // so a caller cannot tell these two cases apart.
    return adapters != null ? adapters.getNetworkAdapter() : null;
  }

  /**
   * 获取图片适配器
   */
  public ImageAdapter getImageAdapter() {
    return adapters != null ? adapters.getImageAdapter() : null;
  }

  /**
   * 获取日志适配器
   */
  public LogAdapter getLogAdapter() {
    return adapters != null ? adapters.getLogAdapter() : null;
  }

  /**
   * 获取存储适配器
   */
  public StorageAdapter getStorageAdapter() {
    return adapters != null ? adapters.getStorageAdapter() : null;
  }


  /**
   * get user adapter
   */
  public UserAdapter getUserAdapter() {
    return adapters != null ? adapters.getUserAdapter() : null;
  }

  /**
   * get Http adapter
   */
  public HttpAdapter getHttpAdapter() {
    return adapters != null ? adapters.getHttpAdapter() : null;
  }

  /**
   * get navigation adapter
   */
  public NavigatorAdapter getNavigatorAdapter() {
    return adapters != null ? adapters.getNavigatorAdapter() : null;
  }

  /**
   * getWebSocketAdapter
   */
  public WebSocketAdapter getWebSocketAdapter() {
    return adapters != null ? adapters.getWebSocketAdapter() : null;
  }

  /**
   * 获取事件处理器
   */
  public EventAdapter getEventAdapter() {
    return adapters != null ? adapters.getEventAdapter() : null;
  }

  /**
   * Reads the holder's field directly, since Adapters has no getter for the navigation handler.
   */
  public NavigationHandler getNavigationHandler() {
    return adapters != null ? adapters.navigationHandler : null;
  }

  /**
   * Adapters，适配器集合
   */
  public static class Adapters {

    /**
     * NetworkAdapter
     */
    NetworkAdapter networkAdapter;

    /**
     * HttpAdapter
     */
    HttpAdapter httpAdapter;

    /**
     * ImageAdapter
     */
    ImageAdapter imageAdapter;

    /**
     * LogAdapter
     */
    LogAdapter logAdapter;

    /**
     * StorageAdapter
     */
    StorageAdapter storageAdapter;

    /**
     * UserAdapter
     */
    UserAdapter userAdapter;

    /**
     * NavigatorAdapter
     */
    NavigatorAdapter navigatorAdapter;

    /**
     * WebSocketAdapter
     */
    WebSocketAdapter webSocketAdapter;

    /**
     * 事件适配器
     */
    EventAdapter eventAdapter;

    /**
     * AdapterManager reads this field directly, unlike the other adapters, which go through
     * getters.
     */
    NavigationHandler navigationHandler;


    NetworkAdapter getNetworkAdapter() {
      return networkAdapter;
    }

    ImageAdapter getImageAdapter() {
      return imageAdapter;
    }

    LogAdapter getLogAdapter() {
      return logAdapter;
    }

    StorageAdapter getStorageAdapter() {
      return storageAdapter;
    }

    UserAdapter getUserAdapter() {
      return userAdapter;
    }

    NavigatorAdapter getNavigatorAdapter() {
      return navigatorAdapter;
    }

    WebSocketAdapter getWebSocketAdapter() {
      return webSocketAdapter;
    }

    EventAdapter getEventAdapter() {
      return eventAdapter;
    }

    HttpAdapter getHttpAdapter() {
      return httpAdapter;
    }

    ;


  }
}

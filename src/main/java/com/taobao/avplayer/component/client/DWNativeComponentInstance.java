/*
 * Holds a DWComponent together with the DWContext it runs in. The constructor sets only the
 * context, so component stays null until assigned.
 */
package com.taobao.avplayer.component.client;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.core.component.DWComponent;
import com.taobao.avplayer.core.component.IDWComponentInstance;

/**
 * 组件实例
 */
public class DWNativeComponentInstance implements IDWComponentInstance {
    /**
     * 组件Component实例
     */
    public DWComponent component;
    
    /**
     * 视频核心实例
     */
    public DWContext dwContext;
    
    public DWNativeComponentInstance(DWContext context) {
        dwContext = context;
    }
}

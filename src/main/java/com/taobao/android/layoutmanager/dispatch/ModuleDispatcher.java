/*
 * Routes a call, named by a module string and a method string, to the matching static method of a
 * module class and hands it the dispatch event unchanged. An outer switch picks the module by its
 * fully qualified class name, and an inner switch then picks the method. The return value only
 * tells whether some method was called: it is true once one has been and false when either name is
 * unmatched. The dispatcher keeps no state, so calls are independent and may come in any order. An
 * exception thrown by a module method propagates out of handle.
 */
package com.taobao.android.layoutmanager.dispatch;

import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionServiceMgrModule;
import com.taobao.tao.flexbox.layoutmanager.module.AnimationModule;
import com.taobao.tao.flexbox.layoutmanager.module.AppModule;
import com.taobao.tao.flexbox.layoutmanager.module.ElementModule;
import com.taobao.tao.flexbox.layoutmanager.module.ModuleHandler;
import com.taobao.tao.flexbox.layoutmanager.module.MonitorModule;
import com.taobao.tao.flexbox.layoutmanager.module.NavModule;
import com.taobao.tao.flexbox.layoutmanager.module.NavigationBarModule;
import com.taobao.tao.flexbox.layoutmanager.module.NetModule;
import com.taobao.tao.flexbox.layoutmanager.module.NotifyModule;
import com.taobao.tao.flexbox.layoutmanager.module.ScreenModule;
import com.taobao.tao.flexbox.layoutmanager.module.SignalModule;
import com.taobao.tao.flexbox.layoutmanager.module.StorageModule;
import com.taobao.tao.flexbox.layoutmanager.module.TrackerModule;

/**
 * Implements ModuleHandler with no fields, so an instance holds nothing between calls.
 */
public class ModuleDispatcher implements ModuleHandler {
    // A method not found on the named module returns false.
    @Override
    public boolean handle(String module, String method, EngineHost.DispatchEvent event) {
        // Both names are compared exactly and case sensitively. A null module throws
        // NullPointerException here. A null method throws only once the module has matched and the
        // inner switch runs; with an unmatched module it just yields false. Example:
        // handle("ScreenModule", "setBrightness", e) returns false, since only the full name
        // com.taobao.tao.flexbox.layoutmanager.module.ScreenModule matches.
        switch (module) {
            // This module's name carries the ac package, while every other module here sits in the
            // module package, so a name built from one fixed package prefix would not match it.
            case "com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionServiceMgrModule":
                switch (method) {
                    // The call is made for its effect alone: the event goes in as is, and the
                    // dispatcher reports true whatever the module method did with it.
                    case "cb":
                        TNodeActionServiceMgrModule.cb(event);
                        return true;
                    // "report" also exists under MonitorModule. Here it reaches
                    // TNodeActionServiceMgrModule.report, since the outer switch has already fixed
                    // the module.
                    case "report":
                        TNodeActionServiceMgrModule.report(event);
                        return true;
                    // A method this module lacks returns false instead of reaching the next
                    // module's case.
                    default:
                        return false;
                }
            // Status bar methods such as showStatusBar are routed through NavigationBarModule, so
            // they need this module name, not ScreenModule's.
            case "com.taobao.tao.flexbox.layoutmanager.module.NavigationBarModule":
                switch (method) {
                    case "show":
                        NavigationBarModule.show(event);
                        return true;
                    case "hide":
                        NavigationBarModule.hide(event);
                        return true;
                    case "setStyle":
                        NavigationBarModule.setStyle(event);
                        return true;
                    case "setTitle":
                        NavigationBarModule.setTitle(event);
                        return true;
                    case "appendNaviMenu":
                        NavigationBarModule.appendNaviMenu(event);
                        return true;
                    case "setNaviMenu":
                        NavigationBarModule.setNaviMenu(event);
                        return true;
                    case "showNaviMenu":
                        NavigationBarModule.showNaviMenu(event);
                        return true;
                    case "setNaviBarLeftItem":
                        NavigationBarModule.setNaviBarLeftItem(event);
                        return true;
                    case "setNaviBarRightItem":
                        NavigationBarModule.setNaviBarRightItem(event);
                        return true;
                    case "showStatusBar":
                        NavigationBarModule.showStatusBar(event);
                        return true;
                    case "hideStatusBar":
                        NavigationBarModule.hideStatusBar(event);
                        return true;
                    case "setStatusBarStyle":
                        NavigationBarModule.setStatusBarStyle(event);
                        return true;
                    default:
                        // The same happens here and after every module below.
                        return false;
                }
            // Example: method "setBrightness" with this module name calls
            // ScreenModule.setBrightness(event) and returns true, while "setbrightness" in lower
            // case falls to the default and returns false.
            case "com.taobao.tao.flexbox.layoutmanager.module.ScreenModule":
                switch (method) {
                    case "setAlwaysOn":
                        ScreenModule.setAlwaysOn(event);
                        return true;
                    case "setBrightness":
                        ScreenModule.setBrightness(event);
                        return true;
                    case "setOrientation":
                        ScreenModule.setOrientation(event);
                        return true;
                    default:
                        return false;
                }
            // Modules with a single method still use an inner switch, so an unknown method name
            // yields false instead of reaching animate.
            case "com.taobao.tao.flexbox.layoutmanager.module.AnimationModule":
                switch (method) {
                    case "animate":
                        AnimationModule.animate(event);
                        return true;
                    default:
                        return false;
                }
            // SignalModule.emit is the only key for this module. As with every case here, the
            // static call finishes before true is returned.
            case "com.taobao.tao.flexbox.layoutmanager.module.SignalModule":
                switch (method) {
                    case "emit":
                        SignalModule.emit(event);
                        return true;
                    default:
                        return false;
                }
            // The dispatcher keeps no record between calls, so any pairing of onNotify with a
            // later offNotify is left to NotifyModule.
            case "com.taobao.tao.flexbox.layoutmanager.module.NotifyModule":
                switch (method) {
                    case "postNotify":
                        NotifyModule.postNotify(event);
                        return true;
                    case "onNotify":
                        NotifyModule.onNotify(event);
                        return true;
                    case "offNotify":
                        NotifyModule.offNotify(event);
                        return true;
                    default:
                        return false;
                }
            case "com.taobao.tao.flexbox.layoutmanager.module.MonitorModule":
                switch (method) {
                    // Only the MonitorModule name reaches this "report".
                    case "report":
                        MonitorModule.report(event);
                        return true;
                    default:
                        return false;
                }
            case "com.taobao.tao.flexbox.layoutmanager.module.ElementModule":
                switch (method) {
                    case "scrollToTop":
                        ElementModule.scrollToTop(event);
                        return true;
                    case "scrollToIndex":
                        ElementModule.scrollToIndex(event);
                        return true;
                    case "scroll":
                        ElementModule.scroll(event);
                        return true;
                    // "scrollby" is all lower case, unlike its neighbours, so a caller sending
                    // "scrollBy" gets false.
                    case "scrollby":
                        ElementModule.scrollby(event);
                        return true;
                    case "selectTab":
                        ElementModule.selectTab(event);
                        return true;
                    case "call":
                        ElementModule.call(event);
                        return true;
                    case "setToFront":
                        ElementModule.setToFront(event);
                        return true;
                    case "setProgress":
                        ElementModule.setProgress(event);
                        return true;
                    case "setFocus":
                        ElementModule.setFocus(event);
                        return true;
                    case "setAttributes":
                        ElementModule.setAttributes(event);
                        return true;
                    case "setText":
                        ElementModule.setText(event);
                        return true;
                    // Getter-named methods are dispatched like the rest: handle returns only true
                    // here, never the snapshot.
                    case "getSnapshot":
                        ElementModule.getSnapshot(event);
                        return true;
                    case "setOpacity":
                        ElementModule.setOpacity(event);
                        return true;
                    case "bindEventListener":
                        ElementModule.bindEventListener(event);
                        return true;
                    case "addEventListener":
                        ElementModule.addEventListener(event);
                        return true;
                    case "setHidden":
                        ElementModule.setHidden(event);
                        return true;
                    // This reaches ElementModule.findComponents. ComponentFactory.findComponent,
                    // despite the similar name, builds new components and is not called from here.
                    case "findComponents":
                        ElementModule.findComponents(event);
                        return true;
                    // ElementModule methods that are not listed here return false.
                    default:
                        return false;
                }
            case "com.taobao.tao.flexbox.layoutmanager.module.StorageModule":
                switch (method) {
                    // handle returns only true for "get"; no value read by StorageModule.get
                    // passes back through the dispatcher.
                    case "get":
                        StorageModule.get(event);
                        return true;
                    case "set":
                        StorageModule.set(event);
                        return true;
                    default:
                        return false;
                }
            case "com.taobao.tao.flexbox.layoutmanager.module.AppModule":
                switch (method) {
                    case "updateTabRedirectInfo":
                        AppModule.updateTabRedirectInfo(event);
                        return true;
                    case "generateKey":
                        AppModule.generateKey(event);
                        return true;
                    // "getTNodeInfo" and "getNodeInfo" differ by one letter and are separate keys
                    // reaching separate AppModule methods.
                    case "getTNodeInfo":
                        AppModule.getTNodeInfo(event);
                        return true;
                    case "getNodeInfo":
                        AppModule.getNodeInfo(event);
                        return true;
                    case "postMessage":
                        AppModule.postMessage(event);
                        return true;
                    case "findNodesById":
                        AppModule.findNodesById(event);
                        return true;
                    case "getTNodeData":
                        AppModule.getTNodeData(event);
                        return true;
                    case "updateTNodeData":
                        AppModule.updateTNodeData(event);
                        return true;
                    // UI calls such as actionSheet, alert and toast reach AppModule with the event
                    // as is. The dispatcher does no thread switching, so they run on whatever
                    // thread called handle.
                    case "actionSheet":
                        AppModule.actionSheet(event);
                        return true;
                    case "alert":
                        AppModule.alert(event);
                        return true;
                    case "toast":
                        AppModule.toast(event);
                        return true;
                    case "showTips":
                        AppModule.showTips(event);
                        return true;
                    case "showLoading":
                        AppModule.showLoading(event);
                        return true;
                    case "playSound":
                        AppModule.playSound(event);
                        return true;
                    case "closePoplayer":
                        AppModule.closePoplayer(event);
                        return true;
                    // "commit" also exists in TrackerModule. Only the AppModule name reaches
                    // AppModule.commit.
                    case "commit":
                        AppModule.commit(event);
                        return true;
                    case "hideInputMethod":
                        AppModule.hideInputMethod(event);
                        return true;
                    case "showInputMethod":
                        AppModule.showInputMethod(event);
                        return true;
                    case "impactFeedback":
                        AppModule.impactFeedback(event);
                        return true;
                    case "slideSecondPage":
                        AppModule.slideSecondPage(event);
                        return true;
                    case "setPasteboard":
                        AppModule.setPasteboard(event);
                        return true;
                    case "getPasteboard":
                        AppModule.getPasteboard(event);
                        return true;
                    // preloadDSL and prefetchNext are dispatched like the rest; handle waits for
                    // nothing beyond the static call's own return.
                    case "preloadDSL":
                        AppModule.preloadDSL(event);
                        return true;
                    case "prefetchNext":
                        AppModule.prefetchNext(event);
                        return true;
                    // setLocalSetting and getLocalSetting belong to AppModule, apart from
                    // StorageModule's set and get. The same words under a different module name
                    // reach different code.
                    case "setLocalSetting":
                        AppModule.setLocalSetting(event);
                        return true;
                    case "getLocalSetting":
                        AppModule.getLocalSetting(event);
                        return true;
                    case "showQR":
                        AppModule.showQR(event);
                        return true;
                    case "openTNodeTool":
                        AppModule.openTNodeTool(event);
                        return true;
                    default:
                        return false;
                }
            // true is returned as soon as NetModule.fetch returns, so the boolean says nothing
            // about the outcome of the request.
            case "com.taobao.tao.flexbox.layoutmanager.module.NetModule":
                switch (method) {
                    case "fetch":
                        NetModule.fetch(event);
                        return true;
                    case "getNetworkInfo":
                        NetModule.getNetworkInfo(event);
                        return true;
                    default:
                        return false;
                }
            // Calls such as enter and exit are separate keys, and the dispatcher does not check
            // that they arrive in any order.
            case "com.taobao.tao.flexbox.layoutmanager.module.TrackerModule":
                switch (method) {
                    case "enter":
                        TrackerModule.enter(event);
                        return true;
                    case "updateProperties":
                        TrackerModule.updateProperties(event);
                        return true;
                    // updatePageUtparams and updateNextPageUtparams are separate keys; the
                    // spelling, including the lowercase p in Utparams, must match exactly.
                    case "updatePageUtparams":
                        TrackerModule.updatePageUtparams(event);
                        return true;
                    case "getSpmUrlAndSpmPre":
                        TrackerModule.getSpmUrlAndSpmPre(event);
                        return true;
                    case "updateNextPageProperties":
                        TrackerModule.updateNextPageProperties(event);
                        return true;
                    case "updatePageName":
                        TrackerModule.updatePageName(event);
                        return true;
                    case "click":
                        TrackerModule.click(event);
                        return true;
                    // Reached with "commit" only when the module name is TrackerModule.
                    case "commit":
                        TrackerModule.commit(event);
                        return true;
                    case "exit":
                        TrackerModule.exit(event);
                        return true;
                    case "updatePageUrl":
                        TrackerModule.updatePageUrl(event);
                        return true;
                    case "updateNextPageUtparams":
                        TrackerModule.updateNextPageUtparams(event);
                        return true;
                    default:
                        return false;
                }
            // NavModule is the last outer case, and it is the only one whose inner default breaks
            // instead of returning.
            case "com.taobao.tao.flexbox.layoutmanager.module.NavModule":
                switch (method) {
                    case "openURL":
                        NavModule.openURL(event);
                        return true;
                    // push and pop are two keys of NavModule. handle applies no stack rule, so a
                    // pop with nothing pushed still reaches NavModule.pop and returns true.
                    case "push":
                        NavModule.push(event);
                        return true;
                    case "pop":
                        NavModule.pop(event);
                        return true;
                    default:
                        // This break leaves only the inner switch. Because no outer case follows,
                        // control then leaves the outer switch too and reaches the final return
                        // false. An outer case added after this one would instead be entered by
                        // fall-through, with the same method name.
                        break;
                }
        }
        // False when the module name matches no case, or when the named module lacks the
        // method.
        return false;
    }
}

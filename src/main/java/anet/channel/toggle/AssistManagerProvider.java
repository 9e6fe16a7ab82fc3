/*
 * Lazily creates the assist manager implementation by reflection, with double-checked locking on
 * the volatile field. If loading throws anything, reflection is switched off for good. From then
 * on a no-op manager is returned, and all of its switches report disabled.
 */
package anet.channel.toggle;

import java.lang.reflect.Constructor;

public class AssistManagerProvider {

    private static volatile AssistManager assistManager;
    private static boolean reflectionEnabled = true;

    static final AssistManager noopAssistManager = new NoopAssistManager();
    static final Switchable disabledSwitch = new DisabledSwitch();

    public static AssistManager getAssistManager(){
        if(!reflectionEnabled){
            return noopAssistManager;
        }
        if(assistManager != null){
            return assistManager;
        }
        synchronized (AssistManagerProvider.class){
            if(assistManager != null){
                return assistManager;
            }
            try {
                Class<?> clazz = Class.forName("anet.channel.assist.AssistManager");
                Constructor<?> ctor = clazz.getDeclaredConstructor();
                // Lets a non-public no-argument constructor be called.
                ctor.setAccessible(true);
                assistManager = (AssistManager) ctor.newInstance();
            } catch (Throwable e) {
                reflectionEnabled = false;
                return noopAssistManager;
            }
        }
        return assistManager;
    }
}

// Stand-in for the taopai customization framework's entry point: picks the customizer provider of the flow's business and hands out its customizers.
package com.taobao.taopai.custom;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.custom.api.AbstractCustomizerProvider;
import com.taobao.taopai.custom.api.TaopaiCustomizer;

import java.util.HashMap;
import java.util.Map;

public class CustomManager {

    private static final CustomManager INSTANCE = new CustomManager();

    private final Map<String, AbstractCustomizerProvider> providers = new HashMap<>();
    private AbstractCustomizerProvider current;
    private TaopaiParams taopaiParams;

    /** The default provider's biz scene and class (the program's own customizers). */
    private static final String DEFAULT_BIZ_SCENE = "default";
    private static final String DEFAULT_PROVIDER =
            "com.taobao.taopai.custom.imp.defaultCustom.DefaultCustomizerProvider";

    /** The default provider, found by name as the framework loads it; null when the program has none. */
    private static AbstractCustomizerProvider newDefaultProvider() {
        try {
            return (AbstractCustomizerProvider) Class.forName(DEFAULT_PROVIDER).newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }

    public static CustomManager getInstance() {
        return INSTANCE;
    }

    /** Registers the provider of a business; the flows of its biz scene use it. */
    public synchronized void registerProvider(AbstractCustomizerProvider provider) {
        providers.put(provider.getBizName(), provider);
    }

    /**
     * Sets the flow's parameters: the provider registered for its biz scene is used from now on,
     * else the default one.
     */
    public synchronized void setTaopaiParameters(TaopaiParams params) {
        this.taopaiParams = params;
        AbstractCustomizerProvider provider = params == null ? null : providers.get(params.bizScene);
        if (provider == null) {
            provider = providers.get(DEFAULT_BIZ_SCENE);
            if (provider == null) {
                provider = newDefaultProvider();
                if (provider == null) {
                    if (current != null) {
                        current.release();
                        current = null;
                    }
                    return;
                }
                providers.put(provider.getBizName(), provider);
            }
        }
        if (provider != current) {
            if (current != null) {
                current.release();
            }
            current = provider;
        }
        current.load();
    }

    /**
     * @return the customizer of page {@code type} (see {@link AbstractCustomizerProvider#onGetCustomizer}),
     * or null
     */
    public synchronized TaopaiCustomizer getCustomizer(int type) {
        if (current == null) {
            return null;
        }
        TaopaiCustomizer customizer = current.getCustomizer(type);
        if (customizer != null) {
            customizer.initialize(taopaiParams);
        }
        return customizer;
    }

    public synchronized int getResourceId(String name) {
        return current == null ? Integer.MIN_VALUE : current.getResourceId(name);
    }

    /** The page closed: the provider's customizers are dropped; the next page loads them again. */
    public synchronized void destroyCustomizer() {
        if (current != null) {
            for (int type = 0; type <= 5; type++) {
                TaopaiCustomizer customizer = current.getCustomizer(type);
                if (customizer != null) {
                    customizer.destroy();
                }
            }
            current.release();
            current = null;
        }
    }
}

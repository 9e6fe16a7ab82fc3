// Stand-in for the taopai customization framework's provider: the customizers of one business, by page type.
package com.taobao.taopai.custom.api;

public abstract class AbstractCustomizerProvider {

    private boolean loaded;

    /** The biz scene the provider serves. */
    public abstract String getBizName();

    /**
     * @param type the page: 0 record, 1 record tools, 2 video edit tools, 3 image edit,
     *             4 video edit, 5 image edit tools
     * @return the customizer of that page, or null when the business changes nothing there
     */
    public abstract TaopaiCustomizer onGetCustomizer(int type);

    protected void onLoaded() {
    }

    protected void onRelease() {
    }

    /** A resource the business names in its configuration ("@resid:name"); MIN_VALUE when unknown. */
    public int getResourceId(String name) {
        return Integer.MIN_VALUE;
    }

    public final void load() {
        if (!loaded) {
            loaded = true;
            onLoaded();
        }
    }

    public final void release() {
        if (loaded) {
            loaded = false;
            onRelease();
        }
    }

    public final TaopaiCustomizer getCustomizer(int type) {
        return loaded ? onGetCustomizer(type) : null;
    }
}

// Stand-in for outside code: image decoder library, written from its callers.
package com.taobao.pexode.mimetype;

public class MimeType {
    private final String name;
    private final String[] extensions;
    private final boolean hasAlpha;

    public MimeType(String name, String[] extensions, boolean hasAlpha) {
        this.name = name;
        this.extensions = extensions;
        this.hasAlpha = hasAlpha;
    }

    public String getName() { return name; }
    public String[] getExtensions() { return extensions; }
    public boolean hasAlpha() { return hasAlpha; }

    @Override
    public String toString() {
        return name;
    }
}

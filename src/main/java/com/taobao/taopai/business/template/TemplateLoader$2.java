package com.taobao.taopai.business.template;

import java.io.File;
import java.io.FileFilter;

public class TemplateLoader$2 implements FileFilter {
    public final TemplateLoader loader;

    public TemplateLoader$2(TemplateLoader loader) {
        this.loader = loader;
    }

    /**
     * Matches directories that hold a regular file named template.json directly inside them.
     */
    @Override
    public boolean accept(File pathname) {
        return new File(pathname, "template.json").isFile();
    }
}

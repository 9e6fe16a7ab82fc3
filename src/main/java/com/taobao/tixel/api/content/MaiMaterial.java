/*
 * Holds a material parsed from a project.json file. The top-level fields and the nested
 * ModuleTree, Children and Param classes mirror that JSON layout, and getMaterialFormat returns
 * FORMAT_MAI so it can be told apart from other Material kinds.
 */
package com.taobao.tixel.api.content;

import androidx.annotation.Keep;

@Keep
public class MaiMaterial extends Material implements FilterDocument2 {
    public static final String JSON_FILE_NAME_MAI = "project.json"; //用于标记MAI格式的指定文件名

    @Keep
    public static class Param {
        public float intensity;
        public String path;
    }

    @Keep
    public static class Children {
        public String id;
        public String module;
        public String name;
        public Param param;
    }

    @Keep
    public static class ModuleTree {
        public String id;
        public String name;
        public Children[] children;
    }

    public int mediaAIVersion;
    public String type;
    public String version;
    public ModuleTree moduleTree;
    @Override
    public int getMaterialFormat() {
        return Material.FORMAT_MAI;
    }
}

/*
 * Declares seven built-in image module group names and builds a group object for a name on demand.
 * getSupportedModuleGroupNames exposes the name set so a caller can map each name to this factory.
 * createModuleGroup then turns one of those names into a new group of the matching class.
 */
package com.taobao.taopai.container.image;

import com.taobao.taopai.container.edit.impl.modules.filter.FilterModuleGroup;
import com.taobao.taopai.container.edit.module.IModuleFactory;
import com.taobao.taopai.container.image.impl.module.crop.CropModuleGroup;
import com.taobao.taopai.container.image.impl.module.edit.EditModuleGroup;
import com.taobao.taopai.container.image.impl.module.graffiti.GraffitiModuleGroup;
import com.taobao.taopai.container.image.impl.module.mosaic.MosaicModuleGroup;
import com.taobao.taopai.container.image.impl.module.paster.PasterModuleGroup;
import com.taobao.taopai.container.image.impl.module.tag.TagModuleGroup;
import com.taobao.taopai.container.module.CustomModuleGroup;

import java.util.HashSet;
import java.util.Set;

public class BuildImageInModuleFactory implements IModuleFactory {

    /**
     * The reference is final, but the set itself stays mutable.
     */
    public final HashSet<String> mSupportedModuleGroupNames;

    public BuildImageInModuleFactory() {
        mSupportedModuleGroupNames = new HashSet<>();
        mSupportedModuleGroupNames.add("Filter");
        mSupportedModuleGroupNames.add("Graffiti");
        mSupportedModuleGroupNames.add("Mosaic");
        mSupportedModuleGroupNames.add("Edit");
        mSupportedModuleGroupNames.add("Crop");
        mSupportedModuleGroupNames.add("Paster");
        mSupportedModuleGroupNames.add("Tag");
    }

    @Override
    public Set<String> getSupportedModuleGroupNames() {
        // Returns the live set rather than a copy, so a caller that changes it changes what this
        // factory reports.
        return mSupportedModuleGroupNames;
    }

    @Override
    public CustomModuleGroup createModuleGroup(String moduleGroupName) {
        // Names are matched with exact, case-sensitive equality, and the literal is on the left. A
        // null name therefore falls through every branch without throwing.
        if ("Filter".equals(moduleGroupName)) {
            // Each call creates a new instance; nothing is cached in this factory.
            return new FilterModuleGroup();
        } else if ("Graffiti".equals(moduleGroupName)) {
            return new GraffitiModuleGroup();
        } else if ("Mosaic".equals(moduleGroupName)) {
            return new MosaicModuleGroup();
        } else if ("Edit".equals(moduleGroupName)) {
            return new EditModuleGroup();
        } else if ("Crop".equals(moduleGroupName)) {
            return new CropModuleGroup();
        } else if ("Paster".equals(moduleGroupName)) {
            return new PasterModuleGroup();
        } else if ("Tag".equals(moduleGroupName)) {
            return new TagModuleGroup();
        }
        // Any name outside the seven, for example "filter" in lower case, yields null, so callers
        // must handle a missing group.
        return null;
    }
}

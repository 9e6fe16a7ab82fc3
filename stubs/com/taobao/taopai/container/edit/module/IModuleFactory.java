// Stand-in for the taopai customization framework's module factory: makes the module groups (features) of an editor by name.
package com.taobao.taopai.container.edit.module;

import com.taobao.taopai.container.module.CustomModuleGroup;

import java.util.Set;

public interface IModuleFactory {

    /** Names of the groups {@link #createModuleGroup} makes. */
    Set<String> getSupportedModuleGroupNames();

    /** Makes the group of that name, or null. */
    CustomModuleGroup createModuleGroup(String moduleGroupName);
}

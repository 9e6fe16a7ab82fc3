package com.taobao.taopai.business.bizrouter.grap;

import java.util.HashMap;

/**
 * The graph workflows, by scene name.
 */
public class WorkflowRepo {
    private final HashMap<String, Workflow> workflows = new HashMap<>();

    public void addWorkflow(String scene, Workflow workflow) {
        workflows.put(scene, workflow);
    }

    public Workflow getWorkflow(String scene) {
        return scene == null ? null : workflows.get(scene);
    }
}

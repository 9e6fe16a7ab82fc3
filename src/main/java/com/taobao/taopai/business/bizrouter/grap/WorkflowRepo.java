package com.taobao.taopai.business.bizrouter.grap;

import java.util.HashMap;

/**
 * The graph workflows, by scene name.
 */
public class WorkflowRepo {
    /** The scene of picking a local video and cutting it. */
    public static final String WorkFlow_LocalVideoSelectAndCut = "LocalVideoSelectAndCut";

    private final HashMap<String, Workflow> workflows = new HashMap<>();

    public void addWorkflow(String scene, Workflow workflow) {
        workflows.put(scene, workflow);
    }

    public Workflow getWorkflow(String scene) {
        return scene == null ? null : workflows.get(scene);
    }
}

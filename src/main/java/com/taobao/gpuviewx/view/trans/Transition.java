package com.taobao.gpuviewx.view.trans;

public class Transition {

    /**
     * The start time of the transition
     */
    protected long mStartTime;
    /**
     * Transition duration
     */
    protected long mDuration;
    /**
     * Name of transition
     */
    protected String name;
    /**
     * The name is the GLSL body appended to the shader prelude, so it must define vec4
     * transition(vec2).
     */
    public String getShaderSource(){
        return name;
    }

    public long getDuration() {
        return mDuration;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return mStartTime;
    }
}

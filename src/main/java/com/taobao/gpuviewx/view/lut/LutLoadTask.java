package com.taobao.gpuviewx.view.lut;

import com.taobao.gpuviewx.render.binding.ShaderProgram;

/**
 * LutLoadTask: A Runnable that creates the LUT program and attaches it to the holder's context
 */
class LutLoadTask implements Runnable {
    final LutViewGroup.ProgramHolder holder;
    final LutViewGroup group;
    LutLoadTask(LutViewGroup.ProgramHolder holder, LutViewGroup group) {
        this.holder = holder;
        this.group = group;
    }

    /**
     * Create the program and attach it to the holder's context
     */
    @Override
    public void run() {
        // Create the program and attach it to the context
        holder.program = new ShaderProgram<>(group.new LutShader());

        // The program is stored on the holder before the attach call, so holder.program is set
        // whatever tryAttach does.
        holder.context.tryAttach(holder.program);
    }
}

/*
 * Collects shader asset names, vertex attribute layouts, sampler bindings and uniform layouts
 * through chained add calls, then create turns them into a Pipeline and builds its GL program.
 * Each name list runs in parallel with its spec list, so entry i of one matches entry i of the
 * other. create either builds the program at once or queues the build on the given command queue.
 * guardedCreate links the program, looks up uniform locations, assigns sampler units and sets
 * pipeline.id last.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

import com.taobao.tixel.log.Logger;

import java.util.ArrayList;

public class PipelineBuilder {
    private static final String TAG = "PipelineBuilder";

    private final ArrayList<String> vertexShaderList = new ArrayList<>();
    private final ArrayList<String> fragmentShaderList = new ArrayList<>();

    private final ArrayList<String> attribNameList = new ArrayList<>();
    private final ArrayList<int[]> attribSpecList = new ArrayList<>();

    private final ArrayList<String> samplerNameList = new ArrayList<>();
    private final ArrayList<int[]> samplerSpecList = new ArrayList<>();

    private final ArrayList<String> uniformNameList = new ArrayList<>();
    private final ArrayList<int[]> uniformSpecList = new ArrayList<>();

    /**
     * Packs fixed-length specs end to end: two uniform specs with stride 5 give a 10-int array,
     * and the second one starts at index 5. An empty list returns the shared Pipeline.EMPTY_INTV
     * rather than a new array. Each spec must hold at least stride ints, or arraycopy throws.
     */
    private static int[] flatten(final ArrayList<int[]> source, final int stride)
    {
        if (source.isEmpty()){
            return Pipeline.EMPTY_INTV;
        }
        final int size = source.size() * stride;
        final int[] result = new int[size];
        for (int index = 0; index < source.size(); ++index) {
            System.arraycopy(source.get(index), 0, result, index * stride, stride);
        }
        return result;
    }

    /**
     * The five values are stored in this order, and the spec array is later handed to the Pipeline
     * and to GlUtil.buildProgram next to the name at the same index.
     */
    public PipelineBuilder addAttrib(String name, int size, int type, int normalized, int stride, int offset)
    {
        attribNameList.add(name);
        attribSpecList.add(new int[] { size, type, normalized, stride, offset });
        return this;
    }

    public PipelineBuilder addFragmentShader(String file)
    {
        fragmentShaderList.add(file);
        return this;
    }

    /**
     * Stores {texUnit, texTarget}. guardedCreate sets the sampler uniform to texUnit, then
     * replaces slot 0 of create's copy with the converted unit.
     */
    public PipelineBuilder addSampler(int texUnit, int texTarget, String name)
    {
        samplerNameList.add(name);
        samplerSpecList.add(new int[] { texUnit, texTarget });
        return this;
    }

    /**
     * Any type other than the vertex or fragment shader constant is ignored, and the builder is
     * returned unchanged.
     */
    public PipelineBuilder addShader(final int type, final String filename)
    {
        switch (type) {
            case GLES20.GL_VERTEX_SHADER:
                return addVertexShader(filename);
            case GLES20.GL_FRAGMENT_SHADER:
                return addFragmentShader(filename);
        }

        return this;
    }

    public PipelineBuilder addUniform(int blockIndex, String name, int type, int stride, int offset)
    {
        uniformNameList.add(name);
        // Each uniform spec is five ints {-1, blockIndex, type, stride, offset}. Its position in
        // this list is the index later passed to setUniformLocation.
        uniformSpecList.add(new int[] { -1, blockIndex, type, stride, offset });
        return this;
    }

    /**
     * Puts the uniform in block 0.
     */
    public PipelineBuilder addUniform(String name, int type, int stride, int offset)
    {
        return addUniform(0, name, type, stride, offset);
    }

    public PipelineBuilder addVertexShader(String file)
    {
        vertexShaderList.add(file);
        return this;
    }

    /**
     * The lists are copied into arrays here, so builder calls made after this do not reach a
     * queued creation. The inner attrib int[] specs are not copied, though. The Pipeline is returned
     * before its program exists when a queue is given, and its id is set only once the queued work
     * has run.
     */
    public Pipeline create(DefaultCommandQueue commandQueue, final ResourceResolver resolver)
    {
        final int[] uniformList = flatten(uniformSpecList, 5);
        final int[][] attribList = attribSpecList.toArray(new int[][]{});
        final int[][] samplerList = samplerSpecList.toArray(new int[][]{});
        // Sampler specs are cloned because guardedCreate overwrites slot 0. This keeps the
        // builder's own specs intact, so a second create starts again from the unit given to
        // addSampler.
        for (int index = 0; index < samplerList.length; index++) {
            samplerList[index] = samplerList[index].clone();
        }
        final Pipeline pipeline = new Pipeline(commandQueue, attribList, samplerList, uniformList);
        final String[] attribName = attribNameList.toArray(new String[]{});
        final String[] uniformName = uniformNameList.toArray(new String[]{});
        final String[] samplerName = samplerNameList.toArray(new String[]{});
        final String[] vertexShaderSourceList = vertexShaderList.toArray(new String[]{});
        final String[] fragmentShaderSourceList = fragmentShaderList.toArray(new String[]{});

        // Without a queue, the GLES20 calls in guardedCreate run on the caller's thread, which
        // must then have a current GL context.
        if (null != commandQueue) {
            commandQueue.enqueue(()->{
                doCreate(resolver, pipeline, vertexShaderSourceList, fragmentShaderSourceList, attribName, samplerName, uniformName);
            });
        } else {
            doCreate(resolver, pipeline, vertexShaderSourceList, fragmentShaderSourceList, attribName, samplerName, uniformName);
        }

        return pipeline;
    }

    /**
     * Builds the program immediately, as create(null, resolver) does.
     */
    public Pipeline doCreate(final ResourceResolver resolver)
    {
        return create(null, resolver);
    }

    protected void doCreate(ResourceResolver includeResolver, final Pipeline pipeline, final String[] vertexShaderSource, final String[] fragmentShaderSource, final String[] attribName, final String[] samplerName, final String[] uniformName)
    {
        // Any Throwable raised after linking is logged and swallowed, and pipeline.id is then left
        // unset.
        try {
            guardedCreate(includeResolver, pipeline, vertexShaderSource, fragmentShaderSource, attribName, samplerName, uniformName);
        } catch(Throwable cause) {
            Logger.e(TAG, "failed to create pipeline", cause);
        }
    }

    protected void guardedCreate(ResourceResolver includeResolver, final Pipeline pipeline, final String[] vertexShaders, final String[] fragmentShaders, final String[] attribName, final String[] samplerName, final String[] uniformName)
    {
        final int id;
        try {
            // Only the first vertex shader name and the first fragment shader name are read. An
            // empty list throws inside this try, so the error is logged and the method returns
            // before any GL state changes.
            id = GlUtil.buildProgram(includeResolver.getShaderSource(vertexShaders[0]), includeResolver.getShaderSource(fragmentShaders[0]), attribName, pipeline.attribList);
        } catch (Exception e) {
            Logger.e(TAG, "failed to load shader program", e);
            return;
        }
        // glUniform1i below writes to the program currently in use, so the program has to be bound
        // first.
        GLES20.glUseProgram(id);
        for (int index = 0; index < uniformName.length; index++) {
            // A name the linked program lacks yields location -1 from glGetUniformLocation.
            pipeline.setUniformLocation(index, GLES20.glGetUniformLocation(id, uniformName[index]));
        }
        // must assign texture unit
        for (int index = 0; index < pipeline.samplerList.length; index++) {
            final int location = GLES20.glGetUniformLocation(id, samplerName[index]);
            final int[] sampler = pipeline.samplerList[index];
            // The uniform receives the unit as passed to addSampler. The next line then replaces
            // sampler[0] in place with GlUtil.toTextureUnit's result, and that array is a copy
            // made by create.
            GLES20.glUniform1i(location, sampler[0]);
            sampler[0] = GlUtil.toTextureUnit(sampler[0]);
        }
        // The id is assigned only after all uniform locations and sampler units are in place.
        pipeline.id = id;
    }
}

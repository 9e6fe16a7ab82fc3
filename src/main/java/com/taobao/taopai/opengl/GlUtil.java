/*
 * Static helpers that compile and link shader programs, create texture objects and map texture
 * unit indices, all issuing calls on the current GL context. buildProgram compiles both shaders,
 * links them, and deletes the shader objects whatever the outcome. Compile or link failures become
 * an OpenGLException carrying the driver's info log.
 */
package com.taobao.taopai.opengl;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import androidx.annotation.Nullable;

public class GlUtil
{
    private GlUtil()
    {
    }

    /**
     * When attributes is non-null, attributes[i] is bound to locations[i][0] before linking, so
     * locations needs an entry for every non-null name.
     */
    public static int buildProgram(final String vertexShaderSource, final String fragmentShaderSource,
                                   @Nullable String[] attributes, @Nullable int[][] locations) throws OpenGLException
    {
        int handleVertexShader = 0;
        int handleFragmentShader = 0;

        try {
            handleVertexShader = buildShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
            handleFragmentShader = buildShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
            return linkProgram(handleVertexShader, handleFragmentShader, attributes, locations);
        } finally {
            GLES20.glDeleteShader(handleVertexShader);
            GLES20.glDeleteShader(handleFragmentShader);
        }
    }

    public static int buildShader(int type, final String source) throws OpenGLException
    {
        final int handle = GLES20.glCreateShader(type);
        GLES20.glShaderSource(handle, source);
        GLES20.glCompileShader(handle);

        int[] temp = new int[1];
        GLES20.glGetShaderiv(handle, GLES20.GL_COMPILE_STATUS, temp, 0);

        // The failed shader is deleted before throwing, so the caller never holds a handle to
        // clean up.
        if (GLES20.GL_TRUE != temp[0]) {
            final String errorInfo = GLES20.glGetShaderInfoLog(handle);
            GLES20.glDeleteShader(handle);
            throw new OpenGLException(errorInfo);
        }

        return handle;
    }

    public static Texture createTexture2D()
    {
        return createTextureObject(GLES20.GL_TEXTURE_2D);
    }

    /**
     * texFormat serves as both internal and pixel format; the null data pointer allocates storage
     * without filling it, and the texture stays bound.
     */
    public static Texture createTexture2D(int width, int height, int texFormat, int dataFormat)
    {
        final Texture texture = createTexture2D();
        GLES20.glBindTexture(texture.target, texture.id);
        GLES20.glTexImage2D(texture.target, 0, texFormat, width, height, 0, texFormat, dataFormat, null);

        return texture;
    }

    /**
     * Uploads the bitmap to level 0 while the new texture is bound; it stays bound afterwards.
     */
    public static Texture createTexture2D(Bitmap bitmap)
    {
        final Texture texture = createTexture2D();
        GLES20.glBindTexture(texture.target, texture.id);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return texture;
    }

    public static Texture createTextureOES()
    {
        return createTextureObject(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    /**
     * Only generates a name and records the target; nothing is bound or allocated yet.
     */
    public static Texture createTextureObject(int target)
    {
        final int[] name = new int[1];
        GLES20.glGenTextures(1, name, 0);

        Texture texture = new Texture();
        texture.id = name[0];
        texture.target = target;

        return texture;
    }

    private static int linkProgram(int vertexShaderId, int fragmentShaderId,
                                   @Nullable String[] attributes, @Nullable int[][] locations) throws OpenGLException
    {
        final int handle = GLES20.glCreateProgram();

        GLES20.glAttachShader(handle, vertexShaderId);
        GLES20.glAttachShader(handle, fragmentShaderId);

        // Null entries are skipped, leaving those attributes for the linker to place.
        if (null != attributes) {
            for (int i = 0; i < attributes.length; ++i) {
                String attrib = attributes[i];
                if (null != attrib) {
                    GLES20.glBindAttribLocation(handle, locations[i][0], attrib);
                }
            }
        }

        GLES20.glLinkProgram(handle);

        int[] temp = new int[1];
        GLES20.glGetProgramiv(handle, GLES20.GL_LINK_STATUS, temp, 0);

        if (GLES20.GL_TRUE != temp[0]) {
            final String errorInfo = GLES20.glGetProgramInfoLog(handle);
            GLES20.glDeleteProgram(handle);
            throw new OpenGLException(errorInfo);
        }

        return handle;
    }

    /**
     * Values 0 to 31 are unit indices and become GL_TEXTURE0 + n, so 2 gives GL_TEXTURE2; anything
     * else, such as an existing GL_TEXTURE2 constant, is returned unchanged.
     */
    public static int toTextureUnit(int minusOne)
    {
        final int base = GLES20.GL_TEXTURE0;
        return minusOne >= 0 && minusOne < 32 ? base + minusOne : minusOne;
    }

    /**
     * Clears color to opaque white, and clears depth along with it.
     */
    protected void onClear()
    {
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

}

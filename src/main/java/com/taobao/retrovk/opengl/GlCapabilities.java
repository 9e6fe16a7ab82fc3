/*
 * Collects the OpenGL ES version, driver strings, extension list and numeric limits of the GL
 * context current on the calling thread into public fields that fastjson serializes. initialize
 * does all the work: it reads or sets the version, fetches strings through GlUtil2, parses the
 * extensions into an enum set, and queries each limit through one shared buffer. Limits from GLES
 * 3.0 are read only when ver is at least 3 or a matching extension is listed; fields not read stay
 * 0 or null.
 */
package com.taobao.retrovk.opengl;

import android.opengl.GLES20;
import android.opengl.GLES30;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.EnumSet;

public class GlCapabilities {
    @JSONField(name = "versionMajor")
    public int versionMajor;

    @JSONField(name = "versionMinor")
    public int versionMinor;

    @JSONField(name = "vendor")
    public String vendor;

    @JSONField(name = "renderer")
    public String renderer;

    @JSONField(name = "version")
    public String version;

    @JSONField(name = "extensions")
    public String[] extensions;

    /**
     * Texture Image Units (Fragment Shader)
     */
    @JSONField(name = "maxTextureImageUnits")
    public int maxTextureImageUnits;

    /**
     * Texture Image Units (Vertex Shader)
     */
    @JSONField(name = "maxVertexTextureImageUnits")
    public int maxVertexTextureImageUnits;

    /**
     * Texture Image Units (Total)
     */
    @JSONField(name = "maxCombinedTextureImageUnits")
    public int maxCombinedTextureImageUnits;

    @JSONField(name = "maxTextureSize")
    public int maxTextureSize;

    @JSONField(name = "maxCubeMapTextureSize")
    public int maxCubeMapTextureSize;

    @JSONField(name = "max3DTextureSize")
    public int max3DTextureSize;

    @JSONField(name = "maxArrayTextureLayers")
    public int maxArrayTextureLayers;

    @JSONField(name = "maxVertexAttribs")
    public int maxVertexAttribs;

    @JSONField(name = "maxDrawBuffers")
    public int maxDrawBuffers;

    @JSONField(name = "maxColorAttachments")
    public int maxColorAttachments;

    @JSONField(name = "maxSamples")
    public int maxSamples;

    /**
     * The max number of vec4 (vector of 4 float) uniforms available for vertex shader.
     */
    @JSONField(name = "maxVertexUniformVectors")
    public int maxVertexUniformVectors;

    /**
     * The max number of vec4 (vector of 4 float) varyings passed from vertex to fragment shader.
     */
    @JSONField(name = "maxVaryingVectors")
    public int maxVaryingVectors;


    /**
     * Each call overwrites buffer[0] and returns it, so one array can serve every query as long as
     * each result is taken before the next call.
     */
    private static int queryInt(int pname, int[] buffer) {
        GlUtil2.getInteger(pname, buffer);
        return buffer[0];
    }

    /**
     * Unlisted names make Extension.valueOf throw and are skipped, duplicates collapse, and a null
     * array gives an empty set.
     */
    @NonNull
    static EnumSet<Extension> parseExtensions(@Nullable String[] extensions) {
        EnumSet<Extension> rst = EnumSet.noneOf(Extension.class);
        if (extensions == null) {
            return rst;
        }
        for (String extension : extensions) {
            try {
                rst.add(Extension.valueOf(extension));
            } catch (Exception ignore) {

            }
        }
        return rst;
    }

    /**
     * True for any major version of 3 or more, such as 3.2.
     */
    public boolean isGles30() {
        return this.versionMajor >= 3;
    }

    /**
     * With ver below 3 the version is not queried: ver 2 stores major 2 and minor 0, so isGles30
     * is false.
     */
    public void initialize(int ver) {
        int[] buffer = new int[1];

        if (3 <= ver) {
            this.versionMajor = queryInt(GLES30.GL_MAJOR_VERSION, buffer);
            this.versionMinor = queryInt(GLES30.GL_MINOR_VERSION, buffer);
        } else {
            this.versionMajor = ver;
            this.versionMinor = 0;
        }

        vendor = GlUtil2.getString(GLES20.GL_VENDOR);
        renderer = GlUtil2.getString(GLES20.GL_RENDERER);
        version = GlUtil2.getString(GLES20.GL_VERSION);

        // extensions stays null when the driver returns no string, which parseExtensions treats as
        // empty.
        String extStr = GlUtil2.getString(GLES20.GL_EXTENSIONS);
        if (extStr != null) {
            extensions = extStr.split(" ");
        }

        EnumSet<Extension> hasExtensionSet = parseExtensions(extensions);

        // These limits exist in every GLES 2.0 context, so they are read unconditionally.
        maxTextureImageUnits = queryInt(GLES20.GL_MAX_TEXTURE_IMAGE_UNITS, buffer);
        maxVertexTextureImageUnits = queryInt(GLES20.GL_MAX_VERTEX_TEXTURE_IMAGE_UNITS, buffer);
        maxCombinedTextureImageUnits = queryInt(GLES20.GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS, buffer);
        maxTextureSize = queryInt(GLES20.GL_MAX_TEXTURE_SIZE, buffer);
        maxCubeMapTextureSize = queryInt(GLES20.GL_MAX_CUBE_MAP_TEXTURE_SIZE, buffer);
        maxVertexAttribs = queryInt(GLES20.GL_MAX_VERTEX_ATTRIBS, buffer);
        maxVaryingVectors = queryInt(GLES20.GL_MAX_VARYING_VECTORS, buffer);
        maxVertexUniformVectors = queryInt(GLES20.GL_MAX_VERTEX_UNIFORM_VECTORS, buffer);

        // The remaining limits are read only when ver is 3 or more, or when the matching extension
        // is present; otherwise they stay 0.
        if (3 <= ver) {
            maxArrayTextureLayers = queryInt(GLES30.GL_MAX_ARRAY_TEXTURE_LAYERS, buffer);
        }

        if ((3 <= ver) || hasExtensionSet.contains(Extension.GL_EXT_draw_buffers)) {
            maxColorAttachments = queryInt(GLES30.GL_MAX_COLOR_ATTACHMENTS, buffer);
            maxDrawBuffers = queryInt(GLES30.GL_MAX_DRAW_BUFFERS, buffer);
        }

        if ((3 <= ver) || hasExtensionSet.contains(Extension.GL_OES_texture_3D)) {
            max3DTextureSize = queryInt(GLES30.GL_MAX_3D_TEXTURE_SIZE, buffer);
        }

        if (3 <= ver || hasExtensionSet.contains(Extension.GL_EXT_multisampled_render_to_texture)) {
            maxSamples = queryInt(GLES30.GL_MAX_SAMPLES, buffer);
        }

    }

}

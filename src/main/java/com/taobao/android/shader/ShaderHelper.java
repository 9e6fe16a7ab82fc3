/*
 * Compiles a vertex and a fragment shader from source and links them into a GLES 2.0 program,
 * returning its handle. compileShader logs and returns 0 on failure instead of throwing, while
 * linkProgram throws a RuntimeException when the program cannot be created or linked. The calls
 * need a current GL context on the calling thread.
 */
package com.taobao.android.shader;

import android.opengl.GLES20;
import android.util.Log;

public class ShaderHelper {
   public static int linkProgram(String vertex,String fragment) {
       int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertex);

       int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragment);

       int program = GLES20.glCreateProgram();
       // glCreateProgram returns 0 on failure, which falls through to the exception below.
       if (program != 0){
           // 将顶点着色器加入到程序
           GLES20.glAttachShader(program, vertexShader);
           // 不需要该着色器了，删除掉
           GLES20.glDeleteShader(vertexShader);
           // 将片元着色器加入到程序
           GLES20.glAttachShader(program, fragmentShader);
           // 不需要该着色器了，删除掉
           GLES20.glDeleteShader(fragmentShader);
           // 连接到着色器程序
           GLES20.glLinkProgram(program);

           //检查是否连接成功，成功返回 gl_true
           int[] linkStatus = new int[1];
           GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS,
                   linkStatus, 0);
           // The info log is read before the program is deleted and the handle reset to 0, which
           // triggers the exception.
           if (linkStatus[0] == 0) {
               Log.e("ShaderHelper", "Error compiling program:");
               Log.e("ShaderHelper", GLES20.glGetProgramInfoLog(program));
               GLES20.glDeleteProgram(program);
               program = 0;
           }
       }
       if (program == 0) {
           throw new RuntimeException("Error creating program.");
       }

       return program;
   }

    /**
     * Returns the shader handle, or 0 if creation or compilation failed; a shader that fails to
     * compile is deleted first.
     */
    private static int compileShader(int type, String shaderCode) {
        int shader = GLES20.glCreateShader(type);
        if (shader != 0){
            // 加载着色器代码
            GLES20.glShaderSource(shader, shaderCode);
            // 编译
            GLES20.glCompileShader(shader);
            // 检查编译是否成功
            int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS,
                    compileStatus, 0);

            //gl_compile_status表示编译成功为gl_true,失败为gl_false
            if (compileStatus[0] == 0) {
                Log.e("ShaderHelper", "Could not compile shader(TYPE="+type+"):");
                Log.e("ShaderHelper", GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }
}

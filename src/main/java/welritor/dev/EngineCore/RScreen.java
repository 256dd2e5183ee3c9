/*
 * Draws a screen's RGroups in the order they were made, each as textured triangles through one
 * shader program that initGL builds on the current GL context, with alpha blending on.
 */
package welritor.dev.EngineCore;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * A screen that draws its RGroups in the order they were made, with one small textured shader.
 */
public class RScreen extends Screen {
    private static final String VERTEX_SHADER =
            "uniform mat4 uMatrix; attribute vec2 aPosition; attribute vec2 aTexCoord;"
            + " varying vec2 vTexCoord;"
            + " void main() { vTexCoord = aTexCoord; gl_Position = uMatrix * vec4(aPosition, 0.0, 1.0); }";
    private static final String FRAGMENT_SHADER =
            "precision mediump float; uniform sampler2D uTexture; varying vec2 vTexCoord;"
            + " void main() { gl_FragColor = texture2D(uTexture, vTexCoord); }";

    /**
     * Locations are looked up once after linking and handed to each RGroup.render.
     */
    private int program, aPosition, aTexCoord, uMatrix;
    private final float[] matWorldToClip = new float[16];

    @Override
    protected void initGL() {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        aPosition = GLES20.glGetAttribLocation(program, "aPosition");
        aTexCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        uMatrix = GLES20.glGetUniformLocation(program, "uMatrix");
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    @Override
    public void render(float deltaTime) {
        RectBounds world = getWorldBounds();
        // Maps the world rectangle onto clip space every frame, so world bounds changed at
        // SET_VIEW show without rebuilding anything. With a world of 0..1920 by 0..1080, x = 1920
        // lands at clip x = 1.
        Matrix.orthoM(matWorldToClip, 0, world.left(), world.right(), world.bottom(), world.top(), -1, 1);
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(uMatrix, 1, false, matWorldToClip, 0);
        // uTexture is never set, so it keeps GL's default unit 0, the unit RGroup.render binds.
        for (int i = 0; i < rgroups.size(); i++) rgroups.get(i).render(aPosition, aTexCoord);
    }
}

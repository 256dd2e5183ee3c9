package welritor.dev.EngineCore;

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

    private int program, aPosition, aTexCoord, uMatrix;
    private final float[] matWorldToClip = new float[16];

    @Override
    protected void initGL() {
        program = GL2.glCreateProgram();
        GL2.glAttachShader(program, compile(GL2.GL_VERTEX_SHADER, VERTEX_SHADER));
        GL2.glAttachShader(program, compile(GL2.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GL2.glLinkProgram(program);
        aPosition = GL2.glGetAttribLocation(program, "aPosition");
        aTexCoord = GL2.glGetAttribLocation(program, "aTexCoord");
        uMatrix = GL2.glGetUniformLocation(program, "uMatrix");
        GL2.glEnable(GL2.GL_BLEND);
        GL2.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);
    }

    private static int compile(int type, String source) {
        int shader = GL2.glCreateShader(type);
        GL2.glShaderSource(shader, source);
        GL2.glCompileShader(shader);
        return shader;
    }

    @Override
    public void render(float deltaTime) {
        RectBounds world = getWorldBounds();
        Matrix.orthoM(matWorldToClip, 0, world.left(), world.right(), world.bottom(), world.top(), -1, 1);
        GL2.glUseProgram(program);
        GL2.glUniformMatrix4fv(uMatrix, 1, false, matWorldToClip, 0);
        for (int i = 0; i < rgroups.size(); i++) rgroups.get(i).render(aPosition, aTexCoord);
    }
}

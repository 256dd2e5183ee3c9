package welritor.dev.EngineCore;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * GLES20 under the engine's name, with GLUtils' bitmap upload beside it.
 */
public class GL2 extends GLES20 {
    public static void texImage2D(int target, int level, Bitmap bitmap, int border) {
        GLUtils.texImage2D(target, level, bitmap, border);
    }
}

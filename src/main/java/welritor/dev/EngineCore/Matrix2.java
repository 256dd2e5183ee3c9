package welritor.dev.EngineCore;

/**
 * 2-D affine transform: x' = a*x + b*y + tx, y' = c*x + d*y + ty.
 */
public class Matrix2 {
    float a = 1, b, c, d = 1, tx, ty;

    public void copyFrom(Matrix2 m) {
        a = m.a; b = m.b; c = m.c; d = m.d; tx = m.tx; ty = m.ty;
    }
}

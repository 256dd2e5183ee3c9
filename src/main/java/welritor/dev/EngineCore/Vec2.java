package welritor.dev.EngineCore;

/**
 * Mutable 2-D vector. The changing methods return this, so calls chain.
 */
public class Vec2 {
    public float x, y;

    public Vec2() {}
    public Vec2(float x, float y) { set(x, y); }

    public Vec2 set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Vec2 set(Vec2 v) { return set(v.x, v.y); }
    public Vec2 add(Vec2 v) { return set(x + v.x, y + v.y); }
    public Vec2 add(Vec2 v, float k) { return set(x + v.x * k, y + v.y * k); }
    public Vec2 sub(Vec2 v) { return set(x - v.x, y - v.y); }
    public Vec2 sub(Vec2 v, float k) { return set(x - v.x * k, y - v.y * k); }
    public Vec2 mul(float k) { return set(x * k, y * k); }
    public Vec2 div(float k) { return set(x / k, y / k); }

    /**
     * Turns counter-clockwise by angle degrees, y pointing up.
     */
    public Vec2 rotate(float angle) {
        double rad = Math.toRadians(angle);
        float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
        return set(x * cos - y * sin, x * sin + y * cos);
    }

    public Vec2 transform(Matrix2 m) {
        return set(m.a * x + m.b * y + m.tx, m.c * x + m.d * y + m.ty);
    }

    /**
     * Makes this a unit vector and returns the length it had.
     */
    public float norm() {
        float len = (float) Math.sqrt(x * x + y * y);
        if (len != 0) div(len);
        return len;
    }

    public float distSquared(Vec2 v) {
        float dx = x - v.x, dy = y - v.y;
        return dx * dx + dy * dy;
    }

    public boolean equals(Vec2 v) { return x == v.x && y == v.y; }

    /**
     * Radians in [0, 2π), counter-clockwise from +y to the vector from → to.
     */
    public static double angleOY(Vec2 from, Vec2 to) {
        double angle = Math.atan2(-(to.x - from.x), to.y - from.y);
        return angle < 0 ? angle + 2 * Math.PI : angle;
    }
}

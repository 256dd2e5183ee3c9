/*
 * Circle hit test: the center and radius are both multiplied by scale, and a touch exactly on the
 * edge counts as inside.
 */
package welritor.dev.EngineCore;

public class ShapeCircle implements Shape {
    private final Vec2 center;
    private final float radius;

    public ShapeCircle(float x, float y, float radius) {
        center = new Vec2(x, y);
        this.radius = radius;
    }

    @Override
    public boolean isMe(Vec2 touch, float scale) {
        float dx = touch.x - center.x * scale, dy = touch.y - center.y * scale, r = radius * scale;
        return dx * dx + dy * dy <= r * r;
    }
}

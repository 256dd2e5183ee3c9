/*
 * Rectangle hit test with edges given as left, top, right, bottom and y up; each edge is
 * multiplied by scale, and touches on an edge count as inside.
 */
package welritor.dev.EngineCore;

public class ShapeRectangle implements Shape {
    private final float left, top, right, bottom;

    public ShapeRectangle(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public boolean isMe(Vec2 touch, float scale) {
        return touch.x >= left * scale && touch.x <= right * scale
                && touch.y >= bottom * scale && touch.y <= top * scale;
    }
}

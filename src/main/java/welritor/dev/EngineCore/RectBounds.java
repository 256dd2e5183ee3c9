/*
 * Rectangle used for the surface size in pixels and for each screen's world bounds. Every edge,
 * size and ratio is computed from the center and half sizes.
 */
package welritor.dev.EngineCore;

/**
 * Axis-aligned rectangle kept as its center and half sizes, y pointing up.
 */
public class RectBounds {
    public final Vec2 center = new Vec2();
    private float halfWidth, halfHeight;

    public float width() { return 2 * halfWidth; }
    public float height() { return 2 * halfHeight; }
    public float halfWidth() { return halfWidth; }
    public float halfHeight() { return halfHeight; }
    public float left() { return center.x - halfWidth; }
    public float right() { return center.x + halfWidth; }
    public float top() { return center.y + halfHeight; }
    public float bottom() { return center.y - halfHeight; }
    public float aspect() { return halfWidth / halfHeight; }
    public boolean isLandscape() { return halfWidth > halfHeight; }
    public boolean isPortrait() { return halfHeight > halfWidth; }

    /**
     * The height follows from width / aspect.
     */
    public void setBoundsWidthAspect(float left, float bottom, float width, float aspect) {
        // Example: left 0, bottom 0, width 1920 and aspect 1.78 give half sizes 960 and 540, so
        // the center is (960, 540).
        halfWidth = width / 2;
        halfHeight = width / aspect / 2;
        center.set(left + halfWidth, bottom + halfHeight);
    }
}

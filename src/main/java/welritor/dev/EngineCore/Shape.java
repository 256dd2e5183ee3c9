package welritor.dev.EngineCore;

/**
 * Hit area in a sprite's own unrotated frame; scale grows it about the sprite's center.
 */
public interface Shape {
    boolean isMe(Vec2 touch, float scale);
}

/*
 * Base of everything the engine shows. The engine calls handleMsg, touch, update, render and the
 * life-cycle methods. The screen runs its own hooks first, then passes each call on to every
 * sprite of its RGroups, which register themselves in rgroups as they are made. fireSetView sets
 * the world bounds and the pixel-to-world mapping before the screen or any sprite hears of a new
 * view.
 */
package welritor.dev.EngineCore;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * What the engine shows: world bounds, the surface-to-world mapping, and the routing of messages,
 * touches and life-cycle calls to the screen and to every sprite of its RGroups.
 */
public abstract class Screen {
    /**
     * Filled by RGroup.init in creation order; RScreen draws in this order and touch walks it
     * backwards.
     */
    final ArrayList<RGroup> rgroups = new ArrayList<RGroup>();
    private final RectBounds worldBounds = new RectBounds();
    private final Matrix2 matScreenToWorld = new Matrix2();
    private final Vec2 touch = new Vec2();

    public abstract void render(float deltaTime);

    public void update(final float deltaTime) {
        forSprites(sprite -> sprite.update(deltaTime));
    }

    public boolean handleMsg(final Engine.GlMsg msg) {
        switch (msg.type) {
            case SET_VIEW:
                fireSetView((Engine.VBounds) msg.obj_1);
                return true;
            case ON_USER_EVENT:
                onUserEvent(msg);
                forSprites(sprite -> sprite.onUserEvent(msg));
                return true;
            case ON_MUSIC_COMPLETE:
                forSprites(sprite -> sprite.onMusicComplete((Music) msg.obj_1));
                return true;
            default:
                return false;
        }
    }

    /**
     * The mapping is set right after the world bounds, so setView already sees the new one.
     */
    public void fireSetView(final Engine.VBounds vBounds) {
        setWorldBounds(vBounds);
        RectBounds surface = vBounds.screen;
        // Example: a 1080 x 1920 surface with the default world gives a = 1, d = -1, tx = 0 and ty
        // = 1920, so by Matrix2's formula pixel (100, 200) becomes world (100, 1720). b and c stay
        // 0, so the mapping never rotates.
        matScreenToWorld.a = worldBounds.width() / surface.width();
        matScreenToWorld.d = -worldBounds.height() / surface.height();
        matScreenToWorld.tx = worldBounds.left();
        matScreenToWorld.ty = worldBounds.top();
        setView(vBounds);
        forSprites(sprite -> sprite.setView(vBounds));
    }

    /**
     * By default the world is the surface size, with its bottom left at 0, 0. An override that
     * picks other units changes the mapping fireSetView derives from it.
     */
    protected void setWorldBounds(Engine.VBounds vBounds) {
        worldBounds.setBoundsWidthAspect(0, 0, vBounds.screen.width(), vBounds.screen.aspect());
    }

    public RectBounds getWorldBounds() { return worldBounds; }

    /**
     * Surface pixels, y down from the top left, to world coordinates, y up.
     */
    public Matrix2 getMatScreenToWorld() { return matScreenToWorld; }

    protected void setView(Engine.VBounds vBounds) {}
    protected void initGL() {}
    protected void doSave() {}
    protected void onBackPressed() {}
    protected void onUserEvent(Engine.GlMsg msg) {}
    protected boolean onPreTouchDown(Vec2 touch, int pointerID) { return false; }
    protected boolean onPreTouchMove(Vec2 touch, int pointerID) { return false; }
    protected boolean onPreTouchUp(Vec2 touch, int pointerID) { return false; }

    protected void onActivate() { forSprites(Sprite::onActivate); }
    protected void onPause() { forSprites(Sprite::onPause); }
    protected void onResume() { forSprites(Sprite::onResume); }
    protected void onDispose() { forSprites(Sprite::onDispose); }

    /**
     * A touch the screen does not eat goes to the sprites, topmost first, until one takes it.
     */
    void touch(int action, int pointerID, float x, float y) {
        // The same vector is reused and overwritten by every touch.
        touch.set(x, y).transform(matScreenToWorld);
        // Touches only queues DOWN, MOVE and UP, and any other action is handled as an up.
        boolean eaten = action == MotionEvent.ACTION_DOWN ? onPreTouchDown(touch, pointerID)
                : action == MotionEvent.ACTION_MOVE ? onPreTouchMove(touch, pointerID)
                : onPreTouchUp(touch, pointerID);
        // Groups run from last made to first and sprites from last slot to first, the reverse of
        // draw order, so what is drawn on top is asked first.
        for (int g = rgroups.size() - 1; g >= 0 && !eaten; g--) {
            RGroup rgroup = rgroups.get(g);
            for (int i = rgroup.count - 1; i >= 0 && !eaten; i--) {
                Sprite sprite = rgroup.sprites[i];
                eaten = action == MotionEvent.ACTION_DOWN ? sprite.onTouchDown(touch, pointerID)
                        : action == MotionEvent.ACTION_MOVE ? sprite.onTouchMove(touch, pointerID)
                        : sprite.onTouchUp(touch, pointerID);
            }
        }
    }

    /**
     * Walks count, not curSprites, so sprites left undrawn by setCurSprites still get updates,
     * messages and life-cycle calls.
     */
    private void forSprites(Consumer<Sprite> action) {
        for (int g = 0; g < rgroups.size(); g++) {
            RGroup rgroup = rgroups.get(g);
            for (int i = 0; i < rgroup.count; i++) action.accept(rgroup.sprites[i]);
        }
    }
}

/*
 * Panel sprite that slides between a hidden and a shown position using a four-state machine
 * stepped by update. show and hide only set the state. Each update moves pos with speed and
 * deltaTime until the subclass's isShowed or isHided test passes, then snaps to the exact end
 * position. setView recomputes both end positions from the world bounds and finishes any running
 * slide. After every move, onChangePos copies the edges into fields guarded by the same lock as
 * syncIsMe.
 */
package welritor.dev.UIComponents.panels;

import welritor.dev.EngineCore.Area;
import welritor.dev.EngineCore.Engine;
import welritor.dev.EngineCore.ExtendedSprite;
import welritor.dev.EngineCore.RGroup;
import welritor.dev.EngineCore.RectBounds;
import welritor.dev.EngineCore.Vec2;

public abstract class AutoSlidePanel extends ExtendedSprite
{
    private enum State {HIDED, SHOWING, SHOWED, HIDING}

    /**
     * Starts hidden; the first setView places the panel at hided_pos.
     */
    private State state = State.HIDED;
    private float x_min;
    private float x_max;
    private float y_min;
    private float y_max;
    /**
     * Speed is added while showing and subtracted while hiding, so one vector serves both
     * directions.
     */
    protected final Vec2 speed = new Vec2();
    protected final Vec2 showed_pos = new Vec2();
    protected final Vec2 hided_pos = new Vec2();

    public AutoSlidePanel(RGroup rgroup, Area area)
    {
        super(rgroup, area, true);
        autoUpdate = true;
        // setSpeed runs inside this constructor, before any subclass field initializers, so an
        // override must not rely on subclass fields.
        setSpeed();
    }

    @Override
    public void setView(Engine.VBounds vBounds)
    {
        super.setView(vBounds);
        RectBounds b = getWorldBounds();
        setShowedPos(b);
        setHidedPos(b);
        // a running slide is finished at once
        switch (state)
        {
            case HIDED:
            case HIDING:
                state = State.HIDED;
                pos.set(hided_pos);
                break;
            // Falls through into SHOWED so that the position is snapped to showed_pos.
            case SHOWING:
                state = State.SHOWED;
            case SHOWED:
                pos.set(showed_pos);
                break;
            default:
                throw new RuntimeException("state = " + state);
        }
        onChangePos();
    }

    @Override
    public void update(float deltaTime)
    {
        switch (state)
        {
            case HIDED: break;
            case SHOWED: break;
            case SHOWING:
                pos.add(speed, deltaTime);
                // A step can overshoot the end position, so isShowed must accept passing it; pos
                // is then snapped back to showed_pos.
                if (isShowed())
                {
                    state = State.SHOWED;
                    pos.set(showed_pos);
                }
                // Called on every moving frame, including the one that finishes the slide, so the
                // cached edges and any layout follow the panel.
                onChangePos();
                break;
            case HIDING:
                pos.sub(speed, deltaTime);
                if (isHided())
                {
                    state = State.HIDED;
                    pos.set(hided_pos);
                }
                onChangePos();
                break;
            default:
                throw new RuntimeException("state = " + state);
        }
        super.update(deltaTime);
    }

    protected void onChangePos()
    {
        updateUIVar();
    }

    /**
     * Calling show while hiding reverses the slide from the current position; nothing resets pos.
     */
    public void show()
    {
        state = State.SHOWING;
    }

    public void hide()
    {
        state = State.HIDING;
    }

    /**
     * Until the first onChangePos all four edges are 0, so syncIsMe matches only a touch at
     * exactly (0,0).
     */
    private synchronized void updateUIVar()
    {
        x_min = left();
        x_max = right();
        y_min = bottom();
        y_max = top();
    }

    public synchronized boolean syncIsMe(Vec2 touch)
    {
        // Edges are inclusive, and y_min comes from bottom and y_max from top.
        return touch.x >= x_min && touch.x <= x_max && touch.y >= y_min && touch.y <= y_max;
    }

    /**
     * Subclasses fill showed_pos and hided_pos from the given world bounds; setView calls both
     * before placing the panel.
     */
    protected abstract void setShowedPos(RectBounds bounds);
    protected abstract void setHidedPos(RectBounds bounds);
    protected abstract boolean isShowed();
    protected abstract boolean isHided();

    protected abstract void setSpeed();
}

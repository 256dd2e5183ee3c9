/*
 * Touch-driven sprite button that follows one pressing pointer and leaves the release behaviour to
 * subclasses. A touch-down accepted by isMe while the button is not pressed records that pointer
 * and shows frame 1. Only the matching touch-up clears the press and calls processTouchUp. On
 * release, Toggle flips the checked state, Free always clears it, and Fixed only sets it once.
 * Each variant then calls the onClick hook, which does nothing unless overridden.
 */
package welritor.dev.UIComponents.buttons;

import welritor.dev.EngineCore.Area;
import welritor.dev.EngineCore.ExtendedSprite;
import welritor.dev.EngineCore.RGroup;
import welritor.dev.EngineCore.Vec2;

public abstract class GLButton extends ExtendedSprite
{
    /**
     * Pointer that started the current press; releases from any other pointer are ignored.
     */
    private int pointerID;
    private boolean checked;
    private boolean pressed;

    /**
     * @param rgroup    Predefined RGroup.
     * @param area      Area of the sprite.
     * @param auto_size if enabled this sprite should be resized on change frame.
     */
    public GLButton(RGroup rgroup, Area area, boolean auto_size)
    {
        super(rgroup, area, auto_size);
    }

    @Override
    protected boolean onTouchDown(Vec2 touch, int pointerID)
    {
        // A second pointer landing during a press is refused and returns false, so the first press
        // keeps ownership.
        if (!pressed && isMe(touch))
        {
            this.pointerID = pointerID;
            pressed = true;
            setFrameNum(1);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onTouchUp(Vec2 touch, int pointerID)
    {
        // The release position is not checked, so lifting the owning pointer outside the sprite
        // still runs processTouchUp.
        if (pressed && pointerID == this.pointerID)
        {
            pressed = false;
            processTouchUp();
            return true;
        }
        return false;
    }

    protected abstract void processTouchUp();

    public void setChecked(boolean checked)
    {
        this.checked = checked;
        // Frame 1 shows pressed or checked and frame 0 unchecked, so this call also overrides the
        // pressed frame set on touch-down.
        setFrameNum(checked ? 1 : 0);
    }

    public boolean isChecked()
    {
        return checked;
    }

    /**
     * Hook called by every variant after its checked state has changed; a subclass overrides it to
     * react to clicks.
     */
    protected void onClick(GLButton btn)
    {
        // do nothing
    }

    public static class Toggle extends GLButton
    {
        public Toggle(RGroup rgroup, Area area, boolean auto_size)
        {
            super(rgroup, area, auto_size);
        }

        @Override
        protected void processTouchUp()
        {
            setChecked(!isChecked());
            onClick(this);
        }
    }

    public static class Free extends GLButton
    {
        public Free(RGroup rgroup, Area area, boolean auto_size)
        {
            super(rgroup, area, auto_size);
        }

        @Override
        protected void processTouchUp()
        {
            setChecked(false);
            onClick(this);
        }
    }

    public static class Fixed extends GLButton
    {
        public Fixed(RGroup rgroup, Area area, boolean auto_size)
        {
            super(rgroup, area, auto_size);
        }

        @Override
        protected void processTouchUp()
        {
            // While checked, further releases change nothing and skip onClick; only
            // setChecked(false) from outside re-arms the button.
            if (!isChecked())
            {
                setChecked(true);
                onClick(this);
            }
        }
    }
}

/*
 * Slide panel that keeps a list of child sprites and relays out them through lineUpButtons after
 * every position change, so they move with the panel.
 */
package welritor.dev.UIComponents.panels;

import welritor.dev.EngineCore.Area;
import welritor.dev.EngineCore.ExtendedSprite;
import welritor.dev.EngineCore.RGroup;

import java.util.ArrayList;

public abstract class ButtonsAutoSlidePanel extends AutoSlidePanel
{
    protected final ArrayList<ExtendedSprite> buttons = new ArrayList<ExtendedSprite>();

    public ButtonsAutoSlidePanel(RGroup rgroup, Area area)
    {
        super(rgroup, area);
    }

    protected abstract void lineUpButtons();

    /**
     * Returns this for chaining, typed as AutoSlidePanel.
     */
    protected AutoSlidePanel addButton(ExtendedSprite button)
    {
        buttons.add(button);
        return this;
    }

    @Override
    protected void onChangePos()
    {
        // Super runs first so the cached edges are current before the buttons are laid out.
        super.onChangePos();
        lineUpButtons();
    }
}

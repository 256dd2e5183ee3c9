/*
 * Builds the top menu strip from layout areas held by a loader and slides it horizontally between
 * a shown and a hidden position. The constructor creates nine buttons and registers them with the
 * ButtonsAutoSlidePanel base. The overridden hooks define where the panel rests when shown or
 * hidden, when each end counts as reached, how the buttons are laid out, and how fast the panel
 * moves. Play and record get this panel so each can check the other's state through the getters.
 */
package com.prinetra.drum_kit_library.panels.panel_menu;

import com.prinetra.drum_kit_library.panels.ButtonPanelMenu;

import welritor.dev.EngineCore.Area;
import welritor.dev.EngineCore.ExtendedSprite;
import welritor.dev.EngineCore.RGroup;
import welritor.dev.EngineCore.RectBounds;
import welritor.dev.EngineCore.SaveFileManager;
import welritor.dev.UIComponents.panels.ButtonsAutoSlidePanel;

public class ButtonsPanel extends ButtonsAutoSlidePanel {
    private final ButtonRecord buttonRecord;
    private final ButtonPlay buttonPlay;
    private final ButtonSave buttonSave;
    private final ButtonMove buttonMove;

    public ButtonsPanel(SaveFileManager.Loader loader, RGroup rgroup, Area area) {
        super(rgroup, area);
        // Each key must be present in the loader and hold an Area, otherwise the cast fails or the
        // button receives a null area.
        Area area_button_record = (Area) loader.getObject("area_buttonRecord");
        Area area_button_play = (Area) loader.getObject("area_buttonPlay");
        Area area_button_stop = (Area) loader.getObject("area_buttonStop");
        Area area_button_repeat = (Area) loader.getObject("area_buttonRepeat");
        Area area_button_save = (Area) loader.getObject("area_buttonSave");
        Area area_button_load = (Area) loader.getObject("area_buttonLoad");
        Area area_button_move = (Area) loader.getObject("area_buttonMove");
        Area area_button_mixer = (Area) loader.getObject("area_buttonMixer");
        Area area_button_menu = (Area) loader.getObject("area_buttonMenu");

        // Record and play receive this panel so their onClick can query each other; that is why
        // both are kept as fields.
        buttonRecord = new ButtonRecord(rgroup, area_button_record, this);
        buttonPlay = new ButtonPlay(rgroup, area_button_play, this);
        ButtonStop buttonStop = new ButtonStop(rgroup, area_button_stop);
        ButtonRepeat buttonRepeat = new ButtonRepeat(rgroup, area_button_repeat);
        buttonSave = new ButtonSave(rgroup, area_button_save);
        ButtonLoad buttonLoad = new ButtonLoad(rgroup, area_button_load);
        buttonMove = new ButtonMove(rgroup, area_button_move);
        ButtonMixer buttonMixer = new ButtonMixer(rgroup, area_button_mixer);
        ButtonPanelMenu buttonMenu = new ButtonPanelMenu(rgroup, area_button_menu, this);

        // Registration order fixes the order of the buttons list, which lineUpButtons passes on
        // and from which setHidedPos reads index 0 for the button size.
        addButton(buttonRecord);
        addButton(buttonPlay);
        addButton(buttonStop);
        addButton(buttonRepeat);
        addButton(buttonSave);
        addButton(buttonLoad);
        addButton(buttonMove);
        addButton(buttonMixer);
        addButton(buttonMenu);
    }

    @Override protected void setShowedPos(RectBounds world) {
        // With pos as the panel centre, this puts the panel's left edge on the world's left edge
        // and its top edge on the world's top edge.
        showed_pos.set(world.left() + halfWidth, world.top() - halfHeight);
    }

    @Override protected void setHidedPos(RectBounds world) {
        // s is the first button's width, taken as the size of every button; d is the equal gap if
        // n buttons and n+1 gaps fill the panel width.
        float s = buttons.get(0).width();
        int btns_cnt = buttons.size();
        float d = (width() - btns_cnt * s) / (btns_cnt + 1);
        // The right edge ends at world.left + 2d + s, leaving one button and two gaps on screen;
        // for example width 10, n 9 and s 1 give d 0.1, so the centre sits at left - 3.8 and 1.2
        // units stay visible.
        hided_pos.set(world.left() - halfWidth + 2.0f * d + s, world.top() - halfHeight);
    }

    @Override protected boolean isShowed() {
        // Uses >= so a slide that overshoots the target still counts as fully shown.
        return pos.x >= showed_pos.x;
    }

    @Override protected boolean isHided() {
        // Uses <= so overshooting past the hidden target still counts as hidden.
        return pos.x <= hided_pos.x;
    }

    @Override protected void lineUpButtons() {
        ExtendedSprite.horizontallLineUp(buttons, pos, width());
    }

    @Override protected void setSpeed() {
        // Movement is along x only, matching the horizontal shown and hidden positions.
        speed.set(1.5f, 0.0f);
    }

    public ButtonRecord getButtonRecord() {
        return buttonRecord;
    }

    public ButtonPlay getButtonPlay() {
        return buttonPlay;
    }

    public ButtonMove getButtonMove() {
        return buttonMove;
    }

    public ButtonSave getButtonSave() {
        return buttonSave;
    }
}

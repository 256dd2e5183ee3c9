/*
 * One mixer row made of a background sprite, a draggable regulator sprite and a text caption,
 * mapping the regulator's horizontal position to a volume from 0 to 1. Layout is set through
 * setHalfHeight, setHalfWidth and setPos, and onShow then places the regulator from readVolume. A
 * touch down on the regulator captures one pointer, a move drags and clamps the regulator and
 * calls writeVolume, and a touch up releases the pointer. Subclasses decide where the volume is
 * stored.
 */
package com.prinetra.drum_kit_library.mixer;

import com.prinetra.drum_kit_library.CommonDrumsScreen;

import welritor.dev.EngineCore.Area;
import welritor.dev.EngineCore.Chars;
import welritor.dev.EngineCore.Font;
import welritor.dev.EngineCore.RGroup;
import welritor.dev.EngineCore.Sprite;
import welritor.dev.EngineCore.Vec2;

public abstract class MixerControl {
    /**
     * The regulator's x range is 0.75 to 1.9, so WORK_WIDTH is 1.15 and volume = (x - 0.75) /
     * 1.15; for example, x = 1.325 gives 0.5.
     */
    private final float BEGIN_REGULATOR = 0.75f;
    private final float END_REGULATOR = 1.9f;
    private final float REGULATOR_SCALE = 0.9f;
    private final float FONT_LEFT_MARGIN = 0.1f;
    private final float WORK_WIDTH = END_REGULATOR-BEGIN_REGULATOR;

    protected CommonDrumsScreen screen;
    private Font font;
    private MixerBackground background;
    private MixerRegulator regulator;

    private boolean isPressed;
    private int pointerID;
    private float delta_x;
    private float font_height;
    private final float regulator_default_half_heigth;

    protected Chars caption;
    private RGroup font_rgroup;


    public MixerControl(CommonDrumsScreen screen, RGroup mixer_rgroup, String header, Area area_bakground, Area area_regulator) {
        this.screen = screen;
        font = screen.getMixerFont();

        background = new MixerBackground(mixer_rgroup, area_bakground);
        regulator = new MixerRegulator(mixer_rgroup, area_regulator);
        // Taken before any scaling, so setHalfHeight always scales relative to the regulator's
        // size at construction.
        regulator_default_half_heigth = regulator.halfHeight();

        caption = new Chars(header);
        int name_length = caption.max_length();
        // One sprite per caption character, which font.print fills on each update.
        font_rgroup = new RGroup(screen, name_length);
        for (int i = 0; i < name_length; i++) new Sprite(font_rgroup);
    }

    public void setPos(float posX, float posY) {
        background.setPos(posX, posY);
        regulator.setPos(posX, posY);
    }
    /**
     * The regulator scale is 0.9 × half_height / original half height, so a half_height equal to
     * the original gives 0.9. font_height stays 0 until this runs, so it must be called before
     * update.
     */
    public void setHalfHeight(float half_height, float font_scale) {
        background.setHalfHeight(half_height);
        float regulator_scale = REGULATOR_SCALE*half_height/regulator_default_half_heigth;
        regulator.setScale(regulator_scale);
        font_height = background.height()*font_scale;
    }
    public void setHalfWidth(float half_width) {
        background.setHalfWidth(half_width);
    }


    public boolean onTouchDown(Vec2 touch, int pointerID) {
        // Only one pointer can drag at a time. delta_x keeps the grab offset so the regulator does
        // not jump to the finger.
        if (!isPressed && regulator.isMe(touch)) {
            this.pointerID = pointerID;
            isPressed = true;
            delta_x = regulator.posX() - touch.x;
            return true;
        }
        return false;
    }
    public boolean onTouchMove(Vec2 touch, int pointerID) {
        if (isPressed && this.pointerID == pointerID) {
            float new_reg_pos_x = touch.x + delta_x;
            // Clamping keeps the derived volume within 0 to 1 wherever the finger goes.
            if (new_reg_pos_x < BEGIN_REGULATOR) new_reg_pos_x = BEGIN_REGULATOR;
            if (new_reg_pos_x > END_REGULATOR) new_reg_pos_x = END_REGULATOR;
            regulator.posX(new_reg_pos_x);
            float new_volume = (new_reg_pos_x-BEGIN_REGULATOR)/WORK_WIDTH;
            regulator.posX(BEGIN_REGULATOR + new_volume*WORK_WIDTH);
            writeVolume(new_volume);
            return true;
        } else return false;
    }
    public boolean onTouchUp(Vec2 touch, int pointerID) {
        if (isPressed && this.pointerID == pointerID) {
            isPressed = false;
            return true;
        } else return false;
    }

    public void onShow() {
        regulator.posX(BEGIN_REGULATOR + readVolume()*WORK_WIDTH);
    }

    public void update(float deltaTime) {
        font.print(font_rgroup, caption, font_height, FONT_LEFT_MARGIN, background.posY(), Font.AlignHorizontal.LEFT, Font.AlignVertical.CENTER);
    }


    protected abstract float readVolume();
    protected abstract void writeVolume(float volume);
}

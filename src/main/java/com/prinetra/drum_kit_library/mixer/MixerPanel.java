/*
 * Builds one MixerControlDrum for each zone of every drum, all sharing one sprite group, and lays
 * them out as equal horizontal strips when shown. Hidden controls are moved to (20, 20) rather
 * than removed. Touch events go to the controls from last to first and stop at the first one that
 * claims the event, and update draws every caption.
 */
package com.prinetra.drum_kit_library.mixer;

import com.prinetra.drum_kit_library.CommonDrumsScreen;
import com.prinetra.drum_kit_library.Drum;

import welritor.dev.EngineCore.Area;
import welritor.dev.EngineCore.RGroup;
import welritor.dev.EngineCore.RectBounds;
import welritor.dev.EngineCore.Texture;
import welritor.dev.EngineCore.Vec2;

import java.util.ArrayList;

public class MixerPanel {
    private boolean visible;
    private ArrayList<MixerControl> controls = new ArrayList<>();
    private final float MORE_HALF_HEIGHT = 1.05f;
    private final float MORE_HALF_WIDTH = 1.04f;
    private final Vec2 hide_pos = new Vec2(20f, 20f);
    private float font_scale;

    public MixerPanel(CommonDrumsScreen screen, ArrayList<Drum> drums, Texture texture_mixer, Area area_background, Area area_regulator, float font_scale) {
        this.font_scale = font_scale;

        int zones_cnt = 0;
        for (int i=drums.size()-1; i>=0; i--) {
            zones_cnt += drums.get(i).zoneCount();
        }
        // Two sprites per zone, because each control adds a background and a regulator to this
        // group.
        RGroup mixer_rgroup = new RGroup(screen, texture_mixer, zones_cnt*2);

        for (int i=drums.size()-1; i>=0; i--) {
            Drum drum = drums.get(i);
            // Zone numbers run from zoneCount down to 1.
            for (int j=drum.zoneCount(); j>=1; j--) {
                controls.add(new MixerControlDrum(screen, drum, j, mixer_rgroup, area_background, area_regulator));
            }
        }

        hide();
    }

    public void show(RectBounds world) {
        for (int i = 0, cnt = controls.size(); i<cnt; i++) {
            MixerControl control = controls.get(i);

            // Each strip is world.height() / cnt tall. For example, a height of 2 with 4 controls
            // gives centers 0.25, 0.75, 1.25 and 1.75, and a half height of 1.05 × 1 / 4 = 0.2625,
            // slightly more than the 0.25 half strip.
            float control_half_height = MORE_HALF_HEIGHT*world.halfHeight()/cnt;
            control.setHalfHeight(control_half_height, font_scale);
            control.setHalfWidth(world.halfWidth()*MORE_HALF_WIDTH);

            float delta_y = world.height()/controls.size();
            control.setPos(1f, delta_y/2f + i*delta_y);
            // Runs after sizing and positioning, so the regulator moves from the row's x to the
            // position of its stored volume.
            control.onShow();
        }
        visible = true;
    }
    public void hide() {
        for (int i=controls.size()-1; i>=0; i--) {
            MixerControl control = controls.get(i);
            control.setPos(hide_pos.x, hide_pos.y);
        }
        visible = false;
    }
    public boolean isVisible() {
        return visible;
    }

    public void onTouchDown(Vec2 touch, int pointerID) {
        for (int i=controls.size()-1; i>=0; i--) {
            MixerControl control = controls.get(i);
            // Stopping at the first hit keeps one touch from being claimed by two controls.
            if (control.onTouchDown(touch, pointerID)) break;
        }
    }
    public void onTouchMove(Vec2 touch, int pointerID) {
        for (int i=controls.size()-1; i>=0; i--) {
            MixerControl regulator = controls.get(i);
            if (regulator.onTouchMove(touch, pointerID)) break;
        }
    }
    public void onTouchUp(Vec2 touch, int pointerID) {
        for (int i=controls.size()-1; i>=0; i--) {
            MixerControl regulator = controls.get(i);
            if (regulator.onTouchUp(touch, pointerID)) break;
        }
    }

    public void update(float deltaTime) {
        for (int i=0, cnt = controls.size(); i<cnt; i++) {
            MixerControl control = controls.get(i);
            control.update(deltaTime);
        }
    }
}

/*
 * A menu screen base that loads the four style buttons and a loading caption by save name, then on
 * each view change lets subclasses choose which buttons to lay out with rectLineUp, using counts 2
 * and 2 over the world's centre and size. switchToLoading hides the buttons by scaling them to
 * zero and shows the caption at the world centre; back posts a QUIT message, and the GL clear
 * colour is opaque black.
 */
package com.prinetra.drum_kit_library.screens.menu;

import android.opengl.GLES20;

import welritor.dev.EngineCore.Engine;
import welritor.dev.EngineCore.ExtendedSprite;
import welritor.dev.EngineCore.RectBounds;
import welritor.dev.EngineCore.SaveFileManager;
import welritor.dev.EngineCore.SavedRScreen;

import java.util.ArrayList;

public abstract class MenuScreen extends SavedRScreen
{
    private ExtendedSprite caption_loading;
    protected ExtendedSprite btn_classic;
    protected ExtendedSprite btn_hip_hop;
    protected ExtendedSprite btn_metal;
    protected ExtendedSprite btn_electro;

    @Override
    public void init(SaveFileManager.Loader loader, String save) {
        super.init(loader, save);

        btn_classic = (ExtendedSprite)loader.getObject("sprite_btn_classic");
        btn_hip_hop = (ExtendedSprite)loader.getObject("sprite_btn_hip_hop");
        btn_metal = (ExtendedSprite)loader.getObject("sprite_btn_metal");
        btn_electro = (ExtendedSprite)loader.getObject("sprite_btn_electro");

        caption_loading = (ExtendedSprite)loader.getObject("sprite_caption_loading");
    }

    @Override
    protected void setView(Engine.VBounds vBounds) {
        super.setView(vBounds);

        // Rebuilt on every setView, so the laid-out set follows the subclass's current addButtons
        // choice.
        ArrayList<ExtendedSprite> buttons = new ArrayList<>();
        addButtons(buttons);

        RectBounds world = getWorldBounds();
        ExtendedSprite.rectLineUp(buttons,
                2, 2, world.center, world.width(), world.height());
    }

    protected abstract void addButtons(ArrayList<ExtendedSprite> buttons);

    protected void switchToLoading() {
        // Buttons are hidden by zero scale rather than removed from the screen.
        btn_classic.setScale(0);
        btn_hip_hop.setScale(0);
        btn_metal.setScale(0);
        btn_electro.setScale(0);
        caption_loading.setPos(getWorldBounds().center);
        caption_loading.setScale(1);
    }

    @Override
    protected void onBackPressed() {
        Engine.addMsg(Engine.GlMsgType.QUIT);
    }

    @Override
    protected void initGL() {
        super.initGL();
        GLES20.glClearColor(0, 0, 0, 1);
    }
}

/*
 * A pressable menu sprite that grows to 1.1 scale while held by one pointer and calls touchUp when
 * that same pointer lifts inside it. SetScreenRunnable switches the engine's active screen by
 * name; ButtonApps starts another app through its START_MAIN_ACTIVITY action, or opens its market
 * page when no activity resolves.
 */
package com.prinetra.drum_kit_library.screens.menu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import welritor.dev.EngineCore.Engine;
import welritor.dev.EngineCore.ExtendedSprite;
import welritor.dev.EngineCore.SaveFileManager;
import welritor.dev.EngineCore.Vec2;

public abstract class MenuButton extends ExtendedSprite
{
    private boolean isPressed = false;
    private int pointerID;

    @Override
    public void init(SaveFileManager.Loader loader, String save) {
        super.init(loader, save);
        autoUpdate = true;
    }

    @Override
    protected boolean onTouchDown(Vec2 touch, int pointerID) {
        boolean handled;
        // Only the first pointer landing on the button captures it; other pointers are not handled
        // while it is pressed.
        if(!isPressed && isMe(touch)) {
            scale = 1.1f;
            isPressed = true;
            this.pointerID = pointerID;
            handled = true;
        }
        else
            handled = false;

        return handled;
    }

    @Override
    protected boolean onTouchUp(Vec2 touch, int pointerID) {
        boolean handled = false;
        // A release by any other pointer is ignored, so a second finger cannot end the press.
        if(isPressed && this.pointerID == pointerID) {
            isPressed = false;
            scale = 1.0f;
            // Lifting outside the button still clears the press and reports handled, but skips
            // touchUp.
            if(isMe(touch))
                touchUp();
            handled = true;
        }
        return handled;
    }

    protected abstract void touchUp();

    public static class SetScreenRunnable implements Runnable
    {
        private final String screen_name;

        public SetScreenRunnable(String screen_name) {
            this.screen_name = screen_name;
        }

        @Override
        public void run() {
            Engine.setActiveScreen(screen_name);
        }
    }

    public static abstract class ButtonApps extends MenuButton
    {
        @Override
        protected void touchUp() {
            final Intent intent = new Intent(appPackageName()+".START_MAIN_ACTIVITY");
            Context context = Engine.getContext();
            // resolveActivity returns null when no installed activity handles the action.
            if(context.getPackageManager().resolveActivity(intent, 0) != null)
                context.startActivity(intent);
            else {
                Intent intent_play = new Intent(Intent.ACTION_VIEW);
                String market_app_link = "market://details?id="+appPackageName();
                intent_play.setData(Uri.parse(market_app_link));
                context.startActivity(intent_play);
            }
        }

        protected abstract String appPackageName();
    }
}

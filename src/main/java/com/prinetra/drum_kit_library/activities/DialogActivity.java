package com.prinetra.drum_kit_library.activities;

import android.app.Activity;

import com.prinetra.drum_kit_library.CommonDrumsScreen;

import welritor.dev.EngineCore.Engine;

/**
 * Base of the dialogs opened from a drum screen.
 */
public class DialogActivity extends Activity {
    /**
     * Shows the active drum screen's dialog drawable behind the view bg_image.
     */
    protected void initBg() {
        CommonDrumsScreen screen = (CommonDrumsScreen) Engine.getActiveScreen();
        findViewById(Engine.getResIdentifier("bg_image", "id"))
                .setBackgroundResource(Engine.getResIdentifier(screen.getBgDialogResName(), "drawable"));
    }
}

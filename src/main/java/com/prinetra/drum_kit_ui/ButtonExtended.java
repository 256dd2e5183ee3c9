/*
 * A Button that styles itself from the engine's active screen, which is cast to CommonDrumsScreen:
 * typeface, text colour, a pixel text size and a background drawable looked up by resource name.
 * In the layout editor's preview it skips the engine and only paints its text red. Every
 * constructor ends in init, and init registers the button as its own touch listener. The text
 * colour then switches to the pressed colour while a finger is down and back to the dialog colour
 * on release or cancel, and setEnabled switches between the dialog and disabled colours.
 */
package com.prinetra.drum_kit_ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.prinetra.drum_kit_library.CommonDrumsScreen;

import welritor.dev.EngineCore.Engine;

public class ButtonExtended extends Button implements View.OnTouchListener{

    private CommonDrumsScreen screen;

    public ButtonExtended(Context context) {
        super(context);
        init();
    }

    public ButtonExtended(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonExtended(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("NewApi")
    public ButtonExtended(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        if(isInEditMode()){
            setTextColor(Color.RED);
        }else{
            // The cast needs the active screen to be a CommonDrumsScreen at construction time, or
            // a ClassCastException is thrown.
            screen = (CommonDrumsScreen) Engine.getActiveScreen();
            setTypeface(screen.getTypeface());
            setTextColor(screen.getDialogTextColor());
            // COMPLEX_UNIT_PX means the screen's value is used as raw pixels, with no density or
            // font scaling applied.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.getDialogsButtonsTextSize());
            // The background drawable is resolved by its name at run time, so the screen decides
            // which drawable resource is used.
            int bg_res_id = Engine.getResIdentifier(screen.getBgButtonsResName(),"drawable");
            setBackgroundResource(bg_res_id);
        }
        setGravity(Gravity.CENTER);
        setFocusable(false);
        setClickable(true);
        setOnTouchListener(this);
    }

    @Override
    public void setEnabled(boolean enabled){
        super.setEnabled(enabled);

        if(enabled) setTextColor(screen.getDialogTextColor());
        else setTextColor(screen.getButtonDisabledColor());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN: {
                this.setTextColor(screen.getButtonPressedColor());
                break;
            }
            // CANCEL is grouped with UP so the colour is also restored when the gesture is taken
            // away, for example by a scrolling parent.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                this.setTextColor(screen.getDialogTextColor());
                break;
            }
        }
        // Returning false leaves the event unconsumed, so the Button's own handling of pressed
        // state and clicks still runs after the colour change.
        return false;
    }
}

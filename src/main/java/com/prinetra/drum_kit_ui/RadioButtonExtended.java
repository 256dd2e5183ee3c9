/*
 * A RadioButton styled from the engine's active screen, cast to CommonDrumsScreen, with its
 * default check circle replaced by an empty drawable. The checked state is shown only through the
 * text. When checked, the text grows by INC_SCALE and takes the radio checked colour; when
 * unchecked, it returns to the base size and dialog colour. The button listens to its own checked
 * changes, so the restyling follows both user taps and programmatic setChecked calls. In the
 * layout editor's preview the screen is not read and the text is simply red.
 */
package com.prinetra.drum_kit_ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.prinetra.drum_kit_library.CommonDrumsScreen;

import welritor.dev.EngineCore.Engine;

public class RadioButtonExtended extends RadioButton implements CompoundButton.OnCheckedChangeListener{

    /**
     * Size factor for checked text: a base size of 20 px becomes 26 px.
     */
    private static final float INC_SCALE = 1.3f;
    private CommonDrumsScreen screen;

    public RadioButtonExtended(Context context) {
        super(context);
        init();
    }

    public RadioButtonExtended(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RadioButtonExtended(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("NewApi")
    public RadioButtonExtended(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        if(isInEditMode()){
            setTextColor(Color.RED);
        }else{
            screen = (CommonDrumsScreen) Engine.getActiveScreen();
            setTypeface(screen.getTypeface());
            setTextColor(screen.getDialogTextColor());
            // The base size is given in raw pixels and is read again from the screen on every
            // check change rather than being cached.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.getLoadDialogFilesTextSize());
        }
        // A StateListDrawable with no states draws nothing, which hides the standard radio
        // indicator.
        setButtonDrawable(new StateListDrawable());
        setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // buttonView is this button, because the listener is registered only on itself in init.
        if(isChecked){
            buttonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.getLoadDialogFilesTextSize() * INC_SCALE);
            buttonView.setTextColor(screen.getRadioCheckedColor());
        }else{
            buttonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screen.getLoadDialogFilesTextSize());
            buttonView.setTextColor(screen.getDialogTextColor());
        }
    }
}

/*
 * Shows a yes/no confirmation for deleting a saved file whose short name arrives in the
 * DELETE_FILENAME_CLEAN extra, and reports the answer only through the result code. "Yes" returns
 * RESULT_OK. "No" finishes without setting a result, which the caller receives as RESULT_CANCELED.
 * The file itself is deleted by the activity that started this one.
 */
package com.prinetra.drum_kit_library.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import welritor.dev.EngineCore.Engine;

public class ActivityAreYouSureDelete extends DialogActivity implements View.OnClickListener {
    private Button btn_yes, btn_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Engine.getResIdentifier("are_you_sure_delete", "layout"));
        initBg();

        btn_yes = findViewById(Engine.getResIdentifier("are_you_sure_btn_yes", "id"));
        btn_no = findViewById(Engine.getResIdentifier("are_you_sure_btn_no", "id"));
        btn_yes.setOnClickListener(this);
        btn_no.setOnClickListener(this);

        // The name extra is required, so this screen fails at once rather than showing an empty
        // name.
        String clean_delete_filename = getIntent().getStringExtra("DELETE_FILENAME_CLEAN");
        if (clean_delete_filename == null) {
            throw new NullPointerException("Не найден DELETE_FILENAME_CLEAN");
        }

        TextView fname = findViewById(Engine.getResIdentifier("are_you_sure_fname", "id"));
        fname.setText(clean_delete_filename);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference to the two button fields, so a click from any other view
        // throws.
        if (v == btn_yes) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (v == btn_no) {
            finish();
        } else {
            throw new RuntimeException("v = " + v.toString());
        }
    }
}

/*
 * Lets the user edit a saved file's short name and returns it under the same RENAME_FILENAME_CLEAN
 * key that brought the old name in. The field starts with the old name and the cursor at its end.
 * A text watcher enables rename and clear only while the field is non-empty, and close finishes
 * with no result.
 */
package com.prinetra.drum_kit_library.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import welritor.dev.EngineCore.Engine;

public class ActivityRename extends DialogActivity implements View.OnClickListener {
    private EditText fname;
    private Button btn_rename, btn_close, btn_clear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Engine.getResIdentifier("activity_rename", "layout"));
        initBg();

        btn_rename = findViewById(Engine.getResIdentifier("rename_btn_rename", "id"));
        btn_close = findViewById(Engine.getResIdentifier("rename_btn_close", "id"));
        btn_clear = findViewById(Engine.getResIdentifier("rename_btn_clear", "id"));
        fname = findViewById(Engine.getResIdentifier("rename_fname", "id"));

        btn_rename.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        btn_clear.setOnClickListener(this);

        Intent intent = getIntent();
        String clean_fname = intent.getStringExtra("RENAME_FILENAME_CLEAN"); // старое название файла, без "usr_" и ".trk"
        // The old name is required, so the screen fails at once without it.
        if (clean_fname == null) {
            throw new NullPointerException("Вот незадача то");
        }
        fname.setText(clean_fname);
        fname.setSelection(fname.getText().length()); // устанавливаем курсор в конец

        // The watcher is added after setText, so filling in the initial name does not fire it; the
        // buttons keep their current state until the first edit.
        fname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the empty string counts as no text, so a name made of spaces still enables
                // rename.
                boolean hasText = !fname.getText().toString().equals("");
                btn_rename.setEnabled(hasText);
                btn_clear.setEnabled(hasText);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == btn_rename) {
            Intent data = new Intent();
            // The text is returned as typed, without "usr_" or ".trk"; ActivityLoad adds those
            // before renaming.
            data.putExtra("RENAME_FILENAME_CLEAN", fname.getText().toString());
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (v == btn_clear) {
            // Clearing fires the watcher, which disables rename and clear until text is typed
            // again.
            fname.setText("");
        } else if (v == btn_close) {
            finish();
        } else {
            throw new RuntimeException("Неизвестное v = " + v.toString());
        }
    }
}

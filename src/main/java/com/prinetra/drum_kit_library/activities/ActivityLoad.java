/*
 * Lists the app's saved files from its internal files directory as radio buttons, newest first,
 * and lets the user load, rename or delete the selected one. Only names of the form
 * "usr_<name>.trk" are shown, with the prefix and extension stripped. The fields
 * selected_clean_filename and selected_full_filename hold the current choice, and one shared click
 * listener sets them from a button's label. Rename and delete open child dialogs with
 * startActivityForResult. onActivityResult then changes the selected file on disk and rebuilds the
 * list, while accept returns both names to the caller.
 */
package com.prinetra.drum_kit_library.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prinetra.drum_kit_library.CommonDrumsScreen;
import com.prinetra.drum_kit_ui.RadioButtonExtended;

import welritor.dev.EngineCore.Engine;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class ActivityLoad extends DialogActivity implements View.OnClickListener {
    private Button btn_accept, btn_rename, btn_delete, btn_close;
    private TextView caption;
    private RadioGroup rg;
    private View.OnClickListener rb_onclick_listener;

    /**
     * Both names are set together from a button's label, so "beat" gives "usr_beat.trk"; the full
     * name is rebuilt from the label, not read back from disk.
     */
    private String selected_clean_filename;
    private String selected_full_filename;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Engine.getResIdentifier("activity_load", "layout"));
        initBg();

        caption = findViewById(Engine.getResIdentifier("load_caption", "id"));
        btn_accept = findViewById(Engine.getResIdentifier("load_btn_accept", "id"));
        btn_rename = findViewById(Engine.getResIdentifier("load_btn_rename", "id"));
        btn_delete = findViewById(Engine.getResIdentifier("load_btn_delete", "id"));
        btn_close = findViewById(Engine.getResIdentifier("load_btn_close", "id"));

        btn_accept.setOnClickListener(this);
        btn_rename.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        btn_close.setOnClickListener(this);

        rg = findViewById(Engine.getResIdentifier("load_rg_files", "id"));
        // One listener serves every radio button, so the selection is tracked through clicks
        // rather than by querying the RadioGroup.
        rb_onclick_listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton rb = (RadioButton) v;
                selected_clean_filename = rb.getText().toString();
                selected_full_filename = "usr_" + selected_clean_filename + ".trk";
            }
        };

        refreshFilesList();
    }

    // Читает файлы в папке files, добавляет на экран радиокнопки, устанавливает содержимое переменных родителя,
    // устанавливает видимость кнопок
    private void refreshFilesList() {
        // Clearing first lets this method run again after a rename or delete without duplicating
        // entries.
        rg.removeAllViews();

        File dir = getFilesDir();
        final File[] files = dir.listFiles();
        // Sorts by last-modified time in descending order, so the most recently modified file
        // comes first and becomes the default selection; equal times compare as 0.
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File f1, File f2) {
                long t1 = f1.lastModified();
                long t2 = f2.lastModified();
                return t2 < t1 ? -1 : (t2 > t1 ? 1 : 0);
            }
        });

        int cnt = files.length;
        boolean selectFirst = true;
        for (int i = 0; i < cnt; i++) {
            String full_fname = files[i].getName();
            if (full_fname.length() < 9) {
                continue; // файлы должны иметь в названии минимум "usr_0.trk"
            }
            if (!full_fname.substring(0, 4).equals("usr_")) {
                continue;
            }
            // The last four characters must be exactly ".trk", and the comparison is
            // case-sensitive, so "usr_a.TRK" is skipped.
            int start_ext = full_fname.length() - 4;
            String ext = full_fname.substring(start_ext, full_fname.length());
            if (!ext.equals(".trk")) {
                continue;
            }

            // Cuts the four-character prefix and extension, e.g. "usr_rock1.trk" (length 13) gives
            // substring(4, 9) = "rock1".
            String short_fname = full_fname.substring(4, full_fname.length() - 4);

            // добавляем файл в список
            RadioButtonExtended rb = new RadioButtonExtended(this);
            rb.setText(short_fname); // это короткое имя
            rb.setOnClickListener(rb_onclick_listener);
            rg.addView(rb);

            // устанавливаем выбранный радиобатон
            if (selectFirst) {
                // Calling the shared listener directly fills the selection fields for the newest
                // file, and setChecked marks it in the group.
                rb_onclick_listener.onClick(rb);
                rb.setChecked(true);
                selectFirst = false;
            }
        }

        // установка видимости кнопок
        boolean hasFiles = (rg.getChildCount() != 0);
        if (!hasFiles) {
            caption.setText(Engine.getResIdentifier("load_empty_files", "string"));
        }
        // Close is not touched here, so the dialog can still be dismissed when there is nothing to
        // load.
        btn_accept.setEnabled(hasFiles);
        btn_rename.setEnabled(hasFiles);
        btn_delete.setEnabled(hasFiles);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_accept) {
            Intent data = new Intent();
            // The caller receives the full stored name for opening and the short name for display.
            data.putExtra("LOAD_FILENAME", selected_full_filename);
            data.putExtra("LOAD_SHORT_FILENAME", selected_clean_filename);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (v == btn_rename) {
            Intent data = new Intent(this, ActivityRename.class);
            data.putExtra("RENAME_FILENAME_CLEAN", selected_clean_filename);
            // The rename and delete request codes must match the cases in onActivityResult.
            startActivityForResult(data, CommonDrumsScreen.ACTIVITY_RENAME_CODE);
        } else if (v == btn_delete) {
            // The deletion waits for onActivityResult, so cancelling the confirmation leaves the
            // file untouched.
            Intent data = new Intent(this, ActivityAreYouSureDelete.class);
            data.putExtra("DELETE_FILENAME_CLEAN", selected_clean_filename);
            startActivityForResult(data, CommonDrumsScreen.ACTIVITY_ARE_YOU_SURE_DELETE_CODE);
        } else if (v == btn_close) {
            finish();
        } else {
            throw new RuntimeException("Неизвестное v = " + v.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled child dialogs skip both the file change and the refresh.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CommonDrumsScreen.ACTIVITY_ARE_YOU_SURE_DELETE_CODE: // ActivityAreYouSureDelete
                    // deleteFile takes a name inside the same files directory that
                    // refreshFilesList reads, and a false return is raised as an exception.
                    if (!deleteFile(selected_full_filename)) {
                        throw new RuntimeException("Не удалось удалить файл " + selected_full_filename);
                    }
                    break;
                case CommonDrumsScreen.ACTIVITY_RENAME_CODE: // изменить название файла
                    String new_name = data.getStringExtra("RENAME_FILENAME_CLEAN"); // 100% не null
                    if (new_name == null) {
                        throw new NullPointerException();
                    }
                    // The edited short name is wrapped back into the stored form, e.g. "jam"
                    // becomes "usr_jam.trk", so it still passes the list filter.
                    new_name = "usr_" + new_name + ".trk";

                    // getFileStreamPath resolves both names inside the files directory, so the
                    // rename stays within the listed folder.
                    File testFile = getFileStreamPath(selected_full_filename);
                    File newFile = getFileStreamPath(new_name);
                    boolean renamed = testFile.renameTo(newFile);
                    if (!renamed) {
                        throw new RuntimeException("!testFile.renameTo(newFile)");
                    }
                    break;
                default:
                    throw new RuntimeException("Неизвестный requestCode = " + requestCode);
            }

            // Rebuilding selects the newest remaining file and overwrites the selection fields
            // whenever at least one file is left.
            refreshFilesList();
        }
    }
}

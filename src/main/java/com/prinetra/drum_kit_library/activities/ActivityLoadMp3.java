/*
 * Lets the user pick a music track from the device media library and returns its stored path and
 * display name to the caller. Tracks are queried through the ContentResolver from either the
 * internal or the external audio collection. They go into a RadioGroup of Mp3RadioButton views,
 * each holding both names. showContent rebuilds that list and sets the caption and the accept
 * button's state. The external collection is shown on start. On Android 6.0 and later it first
 * needs READ_EXTERNAL_STORAGE at runtime; without it the list is cleared and a request is made,
 * and the answer arrives in onRequestPermissionsResult.
 */
package com.prinetra.drum_kit_library.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore.Audio;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prinetra.drum_kit_ui.RadioButtonExtended;

import welritor.dev.EngineCore.Engine;
import welritor.dev.UIComponents.ScreenToast;

public class ActivityLoadMp3 extends DialogActivity implements View.OnClickListener {
    /**
     * Matched in onRequestPermissionsResult, where any other request code throws.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 0;

    private Button btn_accept, btn_cancel, btn_internal, btn_external;
    private TextView main_caption;
    private String caption_internal, caption_external, caption_not_found, need_read_external_permission;
    private RadioGroup rg_files;

    // Шаблон RadioButton, содержащего полное и отображаемое название
    private class Mp3RadioButton extends RadioButtonExtended {
        /**
         * fname holds the MediaStore DATA column and display_name the DISPLAY_NAME column, as
         * filled in by showContent.
         */
        private String fname, display_name;

        public Mp3RadioButton(Context context, String _fname, String _display_name) {
            super(context);

            fname = _fname;
            display_name = _display_name;
            setText(display_name);
        }

        public String fname() {
            return fname;
        }

        public String displayName() {
            return display_name;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Engine.getResIdentifier("activity_load_mp3", "layout"));
        initBg();

        btn_accept = findViewById(Engine.getResIdentifier("btn_accept", "id"));
        btn_cancel = findViewById(Engine.getResIdentifier("btn_cancel", "id"));
        btn_internal = findViewById(Engine.getResIdentifier("btn_internal", "id"));
        btn_external = findViewById(Engine.getResIdentifier("btn_external", "id"));

        btn_accept.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_internal.setOnClickListener(this);
        btn_external.setOnClickListener(this);

        main_caption = findViewById(Engine.getResIdentifier("main_caption", "id"));

        Resources res = getResources();
        caption_internal = res.getString(Engine.getResIdentifier("load_mp3_internal_audio_content", "string"));
        caption_external = res.getString(Engine.getResIdentifier("load_mp3_external_audio_content", "string"));
        caption_not_found = res.getString(Engine.getResIdentifier("load_mp3_audio_storage_empty", "string"));
        need_read_external_permission = res.getString(Engine.getResIdentifier("need_read_external_permission", "string"));

        rg_files = findViewById(Engine.getResIdentifier("rg_files", "id"));

        // External storage is the default source, so without the permission the request dialog
        // appears as soon as this screen opens.
        showExternalContent();
    }

    private void showInternalContent() {
        showContent(Audio.Media.INTERNAL_CONTENT_URI, caption_internal);
    }

    private void showExternalContent() {
        // Below Android 6.0 the permission is granted at install time, so the query runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            // While the request is pending, the list is emptied and accept is disabled, so no
            // entry from the internal collection can be returned.
            if (permissionCheck == PackageManager.PERMISSION_DENIED) {
                main_caption.setText(need_read_external_permission);
                btn_accept.setEnabled(false);
                rg_files.removeAllViews();
                requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_STORAGE_PERMISSION
                );
            } else {
                showContent(Audio.Media.EXTERNAL_CONTENT_URI, caption_external);
            }
        } else {
            showContent(Audio.Media.EXTERNAL_CONTENT_URI, caption_external);
        }
    }

    private void showContent(Uri uri, String caption) {
        rg_files.removeAllViews();

        // Column order matters, because the loop below reads DATA at index 0 and DISPLAY_NAME at
        // index 1.
        String[] projection = new String[]{
                Audio.Media.DATA,
                Audio.Media.DISPLAY_NAME
        };
        // Keeps only rows whose IS_MUSIC flag is non-zero; with no selection arguments and a null
        // sort order, the provider decides the row order.
        String selection = Audio.Media.IS_MUSIC + " != 0 ";


        ContentResolver content_resolver = getContentResolver();
        Cursor cr = content_resolver.query(uri, projection, selection, null, null);

        // A null cursor is handled like an empty collection: the caption becomes the source
        // caption plus a space plus caption_not_found, and accept is disabled.
        if (cr == null) {
            String not_found_caption = caption + " " + caption_not_found;
            main_caption.setText(not_found_caption);
            btn_accept.setEnabled(false);
        } else {
            while (cr.moveToNext()) {
                String fname = cr.getString(0);
                String display_name = cr.getString(1);

                // Each row becomes one button, in cursor order.
                Mp3RadioButton rb = new Mp3RadioButton(this, fname, display_name);
                rg_files.addView(rb);
            }
            // The cursor can be closed right after reading because each button already holds both
            // strings.
            cr.close();

            if (rg_files.getChildCount() == 0) {
                String not_found_caption = caption + " " + caption_not_found;
                main_caption.setText(not_found_caption);
                btn_accept.setEnabled(false);
            } else {
                // Checking the first child whenever accept is enabled gives onClick a checked
                // button to look up.
                rg_files.check(rg_files.getChildAt(0).getId());
                main_caption.setText(caption);
                btn_accept.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btn_accept) {
            // The cast relies on every child of rg_files being an Mp3RadioButton, which holds
            // because showContent is the only code here that adds children.
            Mp3RadioButton checked_rb = findViewById(rg_files.getCheckedRadioButtonId());
            Intent data = new Intent();
            data.putExtra("LOAD_MP3_FILENAME", checked_rb.fname());
            data.putExtra("LOAD_MP3_SHORT_FILENAME", checked_rb.displayName());
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (v == btn_internal) {
            // The internal collection needs no runtime permission, so it is queried directly.
            showInternalContent();
        } else if (v == btn_external) {
            // Pressing external again checks the permission again and asks again if it is still
            // denied.
            showExternalContent();
        } else if (v == btn_cancel) {
            finish();
        } else {
            throw new RuntimeException("Неизвестное v = " + v.toString());
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION: {
                // An interrupted request gives empty arrays and counts as a cancel: nothing
                // changes, and the external button asks again.
                if (grantResults.length == 0) return;
                // Only the first entry is examined, since the request asks for that single
                // permission.
                if (permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    switch (grantResults[0]) {
                        case PackageManager.PERMISSION_DENIED:
                            // On denial the list stays empty under the permission caption, and the
                            // user can retry with the external button.
                            new ScreenToast().show(need_read_external_permission);
                            break;

                        case PackageManager.PERMISSION_GRANTED:
                            // On grant the external collection loads at once, with no further
                            // button press.
                            showContent(Audio.Media.EXTERNAL_CONTENT_URI, caption_external);
                            break;

                        default:
                            throw new RuntimeException("Неизвестный grantResults[0] = " + grantResults[0]);
                    }
                } else {
                    throw new RuntimeException("permissions[0] = " + permissions[0]);
                }
                return;
            }
            default:
                throw new RuntimeException("Неизвестный requestCode = " + requestCode);
        }
    }
}

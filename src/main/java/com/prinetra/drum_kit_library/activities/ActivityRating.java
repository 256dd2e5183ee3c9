/*
 * Prompts the user to rate the app by opening its store page through a market: link and records
 * the answer in the private "settings" preferences. Every button closes the dialog.
 */
package com.prinetra.drum_kit_library.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import welritor.dev.EngineCore.Engine;

/**
 * Rating prompt. "Rate" and "don't ask again" both store -1 under "rating_count" in "settings".
 * "Not now", and "Rate" where no app store opens the link, leave the value unchanged.
 */
public class ActivityRating extends DialogActivity implements View.OnClickListener {
    Button btn_rating, btn_no_more, btn_no_now;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Engine.getResIdentifier("activity_rating", "layout"));
        initBg();

        btn_rating = findViewById(Engine.getResIdentifier("rating_btn_rating", "id"));
        btn_no_more = findViewById(Engine.getResIdentifier("rating_btn_no_more", "id"));
        btn_no_now = findViewById(Engine.getResIdentifier("rating_btn_no_now", "id"));

        btn_rating.setOnClickListener(this);
        btn_no_now.setOnClickListener(this);
        btn_no_more.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_rating) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String market_app_link = "market://details?id=" + Engine.getContext().getPackageName();
            intent.setData(Uri.parse(market_app_link));

            SharedPreferences sp = getSharedPreferences("settings", MODE_PRIVATE);
            // The old value is read before it is overwritten, so it can be put back if no activity
            // handles the link.
            int rating_count = sp.getInt("rating_count", 0);
            // commit() writes synchronously and reports success, so a failed write is caught
            // before the store opens.
            if (!sp.edit().putInt("rating_count", -1).commit()) {
                throw new RuntimeException("Не закоммитилось"); // - ничего нельзя сделать
            }

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app store: the count is put back, as after "not now".
                sp.edit().putInt("rating_count", rating_count).commit();
            }
        } else if (v == btn_no_more) {
            SharedPreferences sp = getSharedPreferences("settings", MODE_PRIVATE);
            if (!sp.edit().putInt("rating_count", -1).commit()) {
                throw new RuntimeException("Не закоммитилось");
            }
        } else if (v == btn_no_now) {
            // Returns at once, so the shared finish below is reached only by the rate and
            // don't-ask-again branches.
            finish();
            return;
        } else {
            throw new RuntimeException("Неизвестный v = " + v.toString());
        }

        finish();
    }
}

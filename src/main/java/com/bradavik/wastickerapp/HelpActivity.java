/*
 * Help screen that inflates activity_help, sets the help title and keeps a reference to the
 * help_text view without setting any text itself.
 */
package com.bradavik.wastickerapp;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * One screen of help on saving statuses and adding stickers.
 */
public class HelpActivity extends AppCompatActivity {
    public TextView helpText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        setTitle(R.string.help_title);

        helpText = findViewById(R.id.help_text);
    }
}

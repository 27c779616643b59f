/*
 * Menu screen that wires six TextViews to their destinations: four start in-app screens, one opens
 * the privacy policy page through ACTION_VIEW, and one offers the app's share text through a
 * chooser.
 */
package com.bradavik.wastickerapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app menu: each entry opens its screen, the privacy page or the share-app chooser.
 */
public class DrawerActivity extends AppCompatActivity {

    public TextView menuMyStickers, menuAudio, menuStatus, menuHelp, menuPrivacy, menuShare;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);

        menuMyStickers = findViewById(R.id.menu_my_stickers);
        menuAudio = findViewById(R.id.menu_audio);
        menuStatus = findViewById(R.id.menu_status);
        menuHelp = findViewById(R.id.menu_help);
        menuPrivacy = findViewById(R.id.menu_privacy);
        menuShare = findViewById(R.id.menu_share);

        menuMyStickers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each in-app entry starts its screen on top of this menu, so Back returns here.
                startActivity(new Intent(DrawerActivity.this, MyStickersActivity.class));
            }
        });

        menuAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DrawerActivity.this, AudioActivity.class));
            }
        });

        menuStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DrawerActivity.this, StatusActivity.class));
            }
        });

        menuHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DrawerActivity.this, HelpActivity.class));
            }
        });

        menuPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handled by whichever app resolves http links; this menu stays on the back stack.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://info-host.example/privacy-policy.html"));
                startActivity(browserIntent);
            }
        });

        menuShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plain-text share carrying the app name as subject and R.string.share_app_text as
                // body.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text));
                // createChooser makes the system show its picker every time instead of a
                // remembered default app.
                startActivity(Intent.createChooser(shareIntent, getString(R.string.app_name)));
            }
        });
    }
}

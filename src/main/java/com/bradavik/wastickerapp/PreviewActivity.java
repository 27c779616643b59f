/*
 * Displays one file named by the "file_uri" and "file_name" extras and lets the user keep or drop
 * a copy of it in a folder under external storage. onCreate picks the video or image view from the
 * file name's suffix and then wires one button. That button's click handler either copies the file
 * into saveDir or deletes the copy there. The isSaved string, seeded from the "is_saved" extra, is
 * the shared state: the handler flips it after each action and showState relabels the button from
 * it.
 */
package com.bradavik.wastickerapp;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import app.stickers.AppUtils;

import java.io.File;
import java.io.IOException;

/**
 * Shows one status (image, or video for .mp4) with a Save / Delete button.
 */
public class PreviewActivity extends AppCompatActivity {
    public ImageView previewImage;
    public VideoView previewVideo;
    public TextView actionButton;

    public String fileUri;
    public String fileName;
    /**
     * Only the exact value "yes" counts as saved; every other value shows the Save label and makes
     * a click copy the file.
     */
    public String isSaved;
    public File saveDir;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        setTitle(R.string.preview_title);

        fileUri = getIntent().getStringExtra("file_uri");
        fileName = getIntent().getStringExtra("file_name");
        isSaved = getIntent().getStringExtra("is_saved");
        // The stenz_dir string is appended directly to the storage root path with no separator
        // added, so it must begin with "/" to name a subfolder.
        saveDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getString(R.string.stenz_dir));

        previewImage = findViewById(R.id.preview_image);
        previewVideo = findViewById(R.id.preview_video);
        actionButton = findViewById(R.id.action_button);

        // The check is case-sensitive and looks only at the suffix, so "clip.MP4" is handed to the
        // image view.
        if (fileName.endsWith(".mp4")) {
            previewImage.setVisibility(View.GONE);
            previewVideo.setVisibility(View.VISIBLE);
            previewVideo.setVideoURI(Uri.parse(fileUri));
            previewVideo.start();
        } else {
            previewVideo.setVisibility(View.GONE);
            previewImage.setVisibility(View.VISIBLE);
            previewImage.setImageURI(Uri.parse(fileUri));
        }

        showState();

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSaved.equals("yes")) {
                    // The copy is located by the same fileName it was saved under, which keeps
                    // save and delete pointing at one file.
                    new File(saveDir, fileName).delete();
                    Toast.makeText(getApplicationContext(), getString(R.string.deleted_msg), Toast.LENGTH_SHORT).show();
                    isSaved = "no";
                } else {
                    if (!saveDir.exists()) {
                        saveDir.mkdirs();
                    }
                    try {
                        AppUtils.copyFile(new File(Uri.parse(fileUri).getPath()), new File(saveDir, fileName));
                        Toast.makeText(getApplicationContext(), getString(R.string.saved_msg), Toast.LENGTH_SHORT).show();
                        isSaved = "yes";
                    } catch (IOException e) {
                        Toast.makeText(getApplicationContext(), getString(R.string.common_error), Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs after both branches, including a failed copy, so the label always follows
                // the current isSaved.
                showState();
            }
        });
    }

    public void showState() {
        if (isSaved.equals("yes")) {
            actionButton.setText(R.string.preview_delete);
        } else {
            actionButton.setText(R.string.preview_save);
        }
    }
}

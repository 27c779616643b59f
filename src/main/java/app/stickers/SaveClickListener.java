/*
 * Toggles a media file between saved and not saved from its row's button, using the button's tag
 * as the state. The tag "non_saved" copies the file from the WhatsApp statuses folder into the
 * save directory. Any other tag ("saved" or "delete") resets the button and deletes the saved
 * copy, and on the saved tab it also removes the row's view.
 */
package app.stickers;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bradavik.wastickerapp.R;

import java.io.File;
import java.io.IOException;

public class SaveClickListener implements View.OnClickListener {
    public final MediaAdapter adapter;
    public final MediaAdapter.MediaViewHolder holder;
    public final int position;

    public SaveClickListener(MediaAdapter adapter, MediaAdapter.MediaViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Makes sure the save directory exists before anything is copied into it.
        File saveDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + adapter.context.getString(R.string.stenz_dir));
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }

        // The copy source is always the statuses folder, looked up by file name rather than by the
        // adapter file's own path.
        String fileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses/";
        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + adapter.context.getString(R.string.stenz_dir) + adapter.files[position].getName();

        if (holder.saveButton.getTag().equals("non_saved")) {
            try {
                AppUtils.copyFile(new File(fileDir + adapter.files[position].getName()), new File(saveDir + "/" + adapter.files[position].getName()));
                Toast.makeText(adapter.context, adapter.context.getString(R.string.saved_msg), Toast.LENGTH_SHORT).show();
                // The button switches to saved only once the copy is made.
                holder.saveButton.setImageResource(R.drawable.saved_icon);
                holder.saveButton.setTag("saved");
            } catch (IOException e) {
                Toast.makeText(adapter.context, adapter.context.getString(R.string.common_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            // The button resets before the delete runs, whatever the delete's result.
            holder.saveButton.setImageResource(R.drawable.save_icon);
            holder.saveButton.setTag("non_saved");
            try {
                new File(savePath).delete();
            } catch (Exception ignored) {
            }

            if (adapter.mediaType.equals("sts_s")) {
                // Removes the wrapper view from its parent directly; the adapter's files array and
                // item count stay the same.
                View saved_entry_holder = holder.wrapper;
                ViewGroup vg = (ViewGroup) saved_entry_holder.getParent();
                if (vg != null) {
                    vg.removeView(saved_entry_holder);
                }
            }
            Toast.makeText(adapter.context, adapter.context.getString(R.string.deleted_msg), Toast.LENGTH_SHORT).show();
        }
    }
}

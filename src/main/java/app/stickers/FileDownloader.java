/*
 * Runnable that copies the content at a URL into a file inside a named folder of the app's
 * external files directory. It then stores the file's Uri in the host AppUtils' pendingUri, which
 * ThreadStatePoller reads once AppUtils' thread has terminated. Any failure is only logged and
 * leaves pendingUri as it was.
 */
package app.stickers;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class FileDownloader implements Runnable {

    public final String url;
    public final Context context;
    public final String folder;
    public final String fileName;
    public final AppUtils host;

    public FileDownloader(final AppUtils host, Context context, String folder, String fileName, String url) {
        this.host = host;
        this.context = context;
        this.folder = folder;
        this.fileName = fileName;
        this.url = url;

    }

    @Override
    public void run() {
        final File dir = context.getExternalFilesDir(null);
        try {
            File folderDir = new File(dir, folder);
            // If the folder cannot be created, opening the output stream below throws and the
            // catch logs it.
            if (!folderDir.exists()) folderDir.mkdirs();
            File file = new File(folderDir, fileName);
            // Both streams are closed once the copy ends or fails.
            try (InputStream is = new URL(url).openStream();
                 FileOutputStream os = new FileOutputStream(file)) {
                // The copy moves up to 1024 bytes per pass until read() returns -1 at the end of
                // the stream.
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = is.read(buffer)) != -1) {
                    os.write(buffer, 0, bytesRead);
                }
            }
            // Below Android N the Uri is built with a file scheme; from N on it is the bare path
            // parsed without a scheme.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                host.pendingUri = Uri.fromFile(file);
            else host.pendingUri = Uri.parse(file.getPath());

        } catch (Exception e) {
            Log.d("SSS", e.toString());
        }

    }
}

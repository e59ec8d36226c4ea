package com.syneno.p2p.control;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stages captures in the external cache, then saveImage and saveVideo copy them into MediaStore.
 * VOLUME_EXTERNAL_PRIMARY used below exists only from API 29.
 */
@TargetApi(29)
public class MediaStoreStorage extends StorageHelper {
    public MediaStoreStorage(Context context) {
        super(context);
    }

    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Staged files are temporary, because copyFileTo deletes the source after copying.
     */
    @Override
    public String buildImagePath() throws IOException {
        return getExternalCachePath() + "/" + prefix + "_" + timestamp() + ".jpg";
    }

    @Override
    public String buildVideoPath() throws IOException {
        return getExternalCachePath() + "/" + prefix + "_" + timestamp() + ".mp4";
    }

    /**
     * Always closes the given stream and deletes srcPath, even when the copy fails partway. Read
     * and write errors are only printed, not rethrown.
     */
    protected void copyFileTo(String srcPath, OutputStream outputStream) {
        File file = new File(srcPath);
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int c;
            while ((c = fileInputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, c);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The staged source is removed whether or not the copy succeeded.
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public void saveImage(String path) {
        String filename = new File(path).getName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, filename);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        Uri item = context.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // If insert returns null, nothing is copied and the staged file stays in the cache.
        if (item != null) {
            try {
                OutputStream outputStream = context.getContentResolver()
                        .openOutputStream(item);
                copyFileTo(path, outputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void saveVideo(String path) {
        String filename = new File(path).getName();

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, filename);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/avi");
        Uri item;
            item = context.getContentResolver().insert(
                    MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
        if (item != null) {
            try {
                // The descriptor is opened in "w" mode and wrapped in a FileOutputStream, which
                // copyFileTo closes.
                ParcelFileDescriptor parcelFileDescriptor
                        = context.getContentResolver().openFileDescriptor(item, "w", null);
                FileOutputStream fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                copyFileTo(path, fileOutputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}

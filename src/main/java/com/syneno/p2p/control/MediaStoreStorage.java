/*
 * Copies JPEG and MP4 files staged in the app's external cache directory into the shared
 * MediaStore on API 29 and above. The two build-path overrides put new captures in that cache
 * directory instead of the parent's app directory, and saveImage or saveVideo is then called with
 * such a path. Each save inserts a MediaStore row named after the file, opens an output for it,
 * and hands that output to copyFileTo, which closes it and removes the staged file on success.
 * When opening or copying fails, the inserted row is deleted again.
 */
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

@TargetApi(29)
public class MediaStoreStorage extends StorageHelper {
    public MediaStoreStorage(Context context) {
        super(context);
    }

    /**
     * Reports whether the device runs API 29 (Q) or newer, the level that this class's TargetApi
     * and the VOLUME_EXTERNAL_PRIMARY volume used in saveVideo need.
     */
    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    @Override
    public String buildImagePath() throws IOException {
        // Uses the parent's name pattern, prefix_timestamp.jpg, but rooted at the external cache
        // directory, so two calls within the same second yield the same path.
        return getExternalCachePath() + "/" + prefix + "_" + timestamp() + ".jpg";
    }

    @Override
    public String buildVideoPath() throws IOException {
        return getExternalCachePath() + "/" + prefix + "_" + timestamp() + ".mp4";
    }

    /**
     * Always closes the given stream; deletes srcPath only once the whole copy succeeded. Read
     * and write errors are printed, not rethrown, and the result tells whether the copy succeeded.
     */
    protected boolean copyFileTo(String srcPath, OutputStream outputStream) {
        File file = new File(srcPath);
        FileInputStream fileInputStream = null;
        boolean copied = false;
        try {
            fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int c;
            // read returns -1 at end of file, and writing only c bytes keeps stale buffer content
            // out of the last chunk: a 2500-byte file is written as 1024, 1024 and then 452 bytes.
            while ((c = fileInputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, c);
            }
            copied = true;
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
            // A failed copy keeps the staged source.
            if (copied && file.exists()) {
                file.delete();
            }
        }
        return copied;
    }

    public void saveImage(String path) {
        String filename = new File(path).getName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, filename);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        Uri item = context.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (item != null) {
            try {
                OutputStream outputStream = context.getContentResolver()
                        .openOutputStream(item);
                // A successful copy keeps the new row and returns at once; any other outcome falls
                // through to the delete below.
                if (copyFileTo(path, outputStream)) return;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // A failed save leaves no empty or partial entry behind.
            context.getContentResolver().delete(item, null, null);
        }
    }

    public boolean saveVideo(String path) {
        String filename = new File(path).getName();

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, filename);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        Uri item;
            // Unlike saveImage, this inserts into the primary external video volume and reports
            // success to the caller as a boolean.
            item = context.getContentResolver().insert(
                    MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
        if (item != null) {
            try {
                // The descriptor is opened in "w" mode and wrapped in a stream that closes it
                // when copyFileTo closes the stream.
                ParcelFileDescriptor parcelFileDescriptor
                        = context.getContentResolver().openFileDescriptor(item, "w", null);
                FileOutputStream fileOutputStream = new ParcelFileDescriptor.AutoCloseOutputStream(parcelFileDescriptor);
                if (copyFileTo(path, fileOutputStream)) return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            context.getContentResolver().delete(item, null, null);
        }
        return false;
    }
}

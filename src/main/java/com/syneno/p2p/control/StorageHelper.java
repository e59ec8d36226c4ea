/*
 * Builds file paths for captured images and videos and for per-device files, creating any missing
 * directories on the way. Captures go under external storage in a folder named after the package,
 * and per-device files go under the internal files directory in a folder named after the device
 * id. Both kinds of path throw IOException when a directory can't be created. Capture names
 * combine a prefix read from a string resource with a timestamp.
 */
package com.syneno.p2p.control;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.syneno.p2p.StringIds;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StorageHelper {
    protected Context context;
    protected String prefix;
    public StorageHelper(Context context) {
        this.context = context;
        this.prefix = context.getString(StringIds.storagePrefix);
    }

    /**
     * mkdirs also creates missing parent directories; a directory that already exists is accepted
     * as it is.
     */
    private void ensureDir(String dir) throws IOException {
        File file = new File(dir);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                throw new IOException("创建目录失败：" + dir);
            }
        }
    }

    private String getAppDir() throws IOException {
        String packageName = context.getPackageName();

        String path = Environment.getExternalStorageDirectory().getPath() + "/" + packageName;
        ensureDir(path);
        return path;
    }

    public void scanFile(String path) {
        this.context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                Uri.fromFile(new File(path))));
    }

    protected String getExternalCachePath() {
        return context.getExternalCacheDir().getAbsolutePath();
    }

    public String buildImagePath() throws IOException {
        return getAppDir() + "/" + prefix + "_" + timestamp() + ".jpg";
    }

    public String buildVideoPath() throws IOException {
        return getAppDir() + "/" + prefix + "_" + timestamp() + ".mp4";
    }

    protected String timestamp() {
        // The single-M month pattern is not zero-padded, so names are not fixed-width, and two
        // calls within the same second give the same text.
        return (new SimpleDateFormat("yyyyMdd_HHmmss")).format(new Date());
    }

    /**
     * 预览图路径
     */
    public String getPreviewPath(String deviceId) throws IOException {
        return getFilesSubdir(deviceId) + "/IMG_PreView.jpg";
    }

    protected String getFilesSubdir(String subdir) throws IOException {
        String path = context.getFilesDir().getAbsolutePath() + '/' + subdir;
        ensureDir(path);
        return path;
    }

    public String getBackupPath(String deviceId) throws IOException {
        // For device id abc this yields <filesDir>/abc/BAK_abc.txt, in the same folder as that
        // device's preview image.
        return getFilesSubdir(deviceId) + "/BAK_" + deviceId + ".txt";
    }
}

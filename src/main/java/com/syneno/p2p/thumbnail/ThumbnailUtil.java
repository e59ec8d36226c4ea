package com.syneno.p2p.thumbnail;

import android.content.Context;
import android.net.Uri;

import com.syneno.p2p.control.StorageHelper;

import java.io.File;
import java.io.IOException;

/** The device's preview image: the last snapshot taken of its live view, or null if none yet. */
public class ThumbnailUtil {
    public static Uri getUri(Context context, String deviceId) throws IOException {
        File file = new File(new StorageHelper(context).getPreviewPath(deviceId));
        return file.exists() ? Uri.fromFile(file) : null;
    }
}

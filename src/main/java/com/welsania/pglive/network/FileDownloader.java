/*
 * Fetches URLs one at a time on a single background thread and stores each body in a downloads
 * folder of the app cache, keyed only by the given file name. download checks the cache first and
 * then queues fetch. fetch requires HTTP 200, streams into a .part file while reporting progress,
 * and renames the file into place, after which download reports success. After shutdown, a
 * download call that needs a fetch is rejected by the executor.
 */
package com.welsania.pglive.network;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a file with the user's token as the Authorization header into the app's cache. A file
 * already in the cache is reported through onCached at once, on the caller's thread; the other
 * callbacks come from the download thread.
 */
public class FileDownloader {

    public interface DownloadListener {
        void onStart();

        /**
         * percent is a fraction from 0 to 1, and percent1 is that fraction times 100, truncated;
         * 4096 of 8192 bytes gives 0.5 and 50.
         */
        void onProgress(float percent, int percent1);

        void onSuccess(File file);

        void onCached(File file);

        void onError(Exception e);
    }

    private final File cacheDir;
    /**
     * One thread, so queued downloads run one after another in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public FileDownloader(Context context) {
        cacheDir = new File(context.getCacheDir(), "downloads");
    }

    public void download(String url, String token, String fileName, DownloadListener listener) {
        // Only fileName decides the cache entry, so a second URL given the same name is answered
        // from the first one's file.
        File file = new File(cacheDir, fileName);
        if (file.exists()) {
            listener.onCached(file);
            return;
        }
        // onStart fires on the caller's thread, before the job is queued.
        listener.onStart();
        executor.submit(() -> {
            try {
                fetch(url, token, file, listener);
                listener.onSuccess(file);
            } catch (IOException e) {
                listener.onError(e);
            }
        });
    }

    private void fetch(String url, String token, File file, DownloadListener listener) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Authorization", token);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // -1 when the server sends no length, which turns progress reporting off in the loop
            // below.
            long total = connection.getContentLengthLong();
            cacheDir.mkdirs();
            // Written under a temporary name, so that a broken download never counts as cached.
            File part = new File(cacheDir, file.getName() + ".part");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    // With a total of 20000 bytes and reads of 8192, 8192 and 3616 bytes, this
                    // reports 0.41/40, 0.82/81 and 1.0/100.
                    if (total > 0) {
                        float percent = (float) done / total;
                        listener.onProgress(percent, (int) (percent * 100));
                    }
                }
            }
            // When the rename fails, the cached name stays absent, so the next download for it
            // fetches again.
            if (!part.renameTo(file)) {
                throw new IOException("cannot save " + file);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Queued downloads are dropped without callbacks, and the running one is interrupted.
     */
    public void shutdown() {
        executor.shutdownNow();
    }
}

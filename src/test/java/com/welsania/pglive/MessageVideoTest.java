/*
 * Checks that the video screen downloads a message's file into the cache directory on first open
 * and plays the cached copy on the next open. Counting the server's GET lines for the file proves
 * the second open makes no request. Both screens are built from the same intent, which carries the
 * message as JSON.
 */
package com.welsania.pglive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

/**
 * Job 16: a message's video file is downloaded with the token once, then served from the cache.
 */
public class MessageVideoTest extends ScreensTestBase {

    private long downloads() {
        return server.log.stream().filter(l -> l.equals("GET /files/E1.mp4")).count();
    }

    private static String playing(VideoFileActivity activity) {
        return shadowOf((VideoView) activity.findViewById(R.id.videoView)).getVideoPath();
    }

    @Test
    public void downloadsOnceThenPlaysFromCache() throws Exception {
        server.data.files.put("E1.mp4", "video bytes");
        String json = "{\"id\":\"E1\",\"url\":\"" + server.url() + "files/E1.mp4\",\"fileName\":\"E1.mp4\","
                + "\"imageUrl\":\"" + server.url() + "files/picture.jpg\"}";
        Intent intent = new Intent(app, VideoFileActivity.class).putExtra("json", json);
        // The place the screen is expected to store the file: the cache dir, its downloads folder
        // and the message's file name.
        File cached = new File(app.getCacheDir(), "downloads/E1.mp4");

        VideoFileActivity first = Robolectric.buildActivity(VideoFileActivity.class, intent).setup().get();
        waitFor(() -> cached.getAbsolutePath().equals(playing(first)));
        assertEquals("video bytes", new String(Files.readAllBytes(cached.toPath()), "UTF-8"));
        assertEquals(1, downloads());

        VideoFileActivity second = Robolectric.buildActivity(VideoFileActivity.class, intent).setup().get();
        // There is no wait here, because with the file already cached the path is set during
        // setup.
        assertEquals(cached.getAbsolutePath(), playing(second));
        assertEquals(1, downloads());
    }
}

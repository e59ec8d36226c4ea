/*
 * Plays a remote video for the message event that BaseMessageActivity supplies, sending the token
 * as an Authorization header. onCreate shows the loading indicator and then starts playback. The
 * prepared callback hides the image and dismisses loading, while any playback error shows a toast
 * and finishes the activity.
 */
package com.welsania.pglive;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

import com.syneno.p2p.Ids;
import com.welsania.pglive.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class VideoOnlineActivity extends BaseMessageActivity {

    private final String tag = getClass().getSimpleName();

    private void playVideo(String url, String token) {
        VideoView videoView = findViewById(Ids.videoView);

        MediaController controller = new MediaController(this);
        videoView.setMediaController(controller);

        Map<String, String> headers = new HashMap<>();
        // The token becomes the whole header value; no scheme prefix is added in front of it.
        headers.put("Authorization", token);
        videoView.setVideoURI(Uri.parse(url), headers);

        videoView.setOnPreparedListener(this::onVideoPrepared);
        videoView.setOnCompletionListener(this::onVideoCompletion);
        videoView.setOnErrorListener(this::onVideoError);

        videoView.requestFocus();
        // start() runs before preparation completes, so VideoView begins playing once the URI has
        // been prepared.
        videoView.start();
    }

    private void onVideoPrepared(MediaPlayer mp) {
        Log.d(tag, "onPrepared");
        hideImage();
        dismissLoadingOnUi();
    }

    private void onVideoCompletion(MediaPlayer mp) {
        Log.i(tag, "onCompletion");
    }

    private boolean onVideoError(MediaPlayer mp, int what, int extra) {
        Log.e(tag, "onError：" + what);
        ToastUtils.showToast(this, "无法播放此视频");
        finish();
        // Returning false means MediaPlayer also calls the completion listener after the error, so
        // onVideoCompletion logs as well.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoading();
        playVideo(getMessageEvent().getUrl(), getToken());
    }

}

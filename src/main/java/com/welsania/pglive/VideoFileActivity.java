/*
 * Plays the video attached to one message event. onCreate takes the event and token from
 * BaseMessageActivity and hands them to a FileDownloader. Once the file is available, freshly
 * downloaded or already cached, it is played in a VideoView with a media controller. A loading
 * indicator covers the download and is dismissed on success, on a cache hit and on error, and
 * onDestroy shuts the downloader down.
 */
package com.welsania.pglive;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

import com.welsania.pglive.api.response.XMessageEvent;
import com.welsania.pglive.network.FileDownloader;
import com.welsania.pglive.util.ToastUtils;

import java.io.File;

public class VideoFileActivity extends BaseMessageActivity {
    private final String simpleName = this.getClass().getSimpleName();
    /**
     * Created by downloadAndPlay and released in onDestroy; null before a download starts and
     * after destruction.
     */
    private FileDownloader downloader;

    private void downloadAndPlay(XMessageEvent event, String token) {
        this.downloader = new FileDownloader(this);
        // Downloads the event's URL with the token under the event's file name. The listener
        // reports start, progress, a finished download, an already cached file, or an error.
        this.downloader.download(event.getUrl(), token, event.getFileName(), new FileDownloader.DownloadListener() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onProgress(float percent, int percent1) {
                // Only the second progress value is logged; for example, 42 is logged as "42%".
                Log.d(simpleName, percent1 + "%");

            }

            @Override
            public void onSuccess(File file) {
                Log.i(simpleName, "ok:" + file.getAbsolutePath());

                // The success path switches to the UI thread before touching the loading view and
                // the VideoView, because views may only be changed on the main thread.
                runOnUiThread(() -> {
                    dismissLoadingOnUi();
                    playFile(file);
                });
            }

            @Override
            public void onCached(File file) {
                // Unlike onSuccess, the cached case calls playFile directly, on whichever thread
                // delivers this callback.
                dismissLoadingOnUi();
                Log.i(simpleName, "cache:" + file.getAbsolutePath());
                playFile(file);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // Errors only end the loading state; no message is shown and the screen stays
                // open.
                dismissLoadingOnUi();
            }
        });
    }

    /**
     * The view id comes from com.syneno.p2p resources, so the current layout must contain that
     * view.
     */
    private void playFile(File file) {
        VideoView tv_video = findViewById(com.syneno.p2p.R.id.videoView);
        // 控制条
        tv_video.setMediaController(new MediaController(this));
        tv_video.setVideoPath(file.getAbsolutePath());

        // 设置当准备好的监听
        tv_video.setOnPreparedListener(this::onVideoPrepared);
        // 设置播放完成的监听
        tv_video.setOnCompletionListener(this::onVideoCompleted);
        // 设置播放错误的监听
        tv_video.setOnErrorListener(this::onVideoError);
        // All three listeners are attached before start, so the prepared, completion and error
        // events are caught for this file.
        tv_video.requestFocus();
        tv_video.start();
    }

    private void onVideoPrepared(MediaPlayer mediaPlayer) {
        Log.d(simpleName, "onPrepared");
        hideImage();
    }

    private void onVideoCompleted(MediaPlayer mediaPlayer) {
        Log.i(simpleName, "onCompletion");
    }

    /**
     * Any player error shows a toast and closes the screen. Returning false means MediaPlayer also
     * calls the completion listener afterwards.
     */
    private boolean onVideoError(MediaPlayer mediaPlayer, int i, int i1) {
        Log.e(simpleName, "onError：" + i);
        ToastUtils.showToast(this, "无法播放此视频");
        finish();
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The event and token both come from the base class; the download starts only after the
        // base onCreate has run.
        downloadAndPlay(getMessageEvent(), getToken());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the downloader started in downloadAndPlay; the null check skips this when none
        // was created.
        if (downloader != null) {
            downloader.shutdown();
            downloader = null;
        }
    }

}

/*
 * Plays one recorded video file from a camera's SD card. The intent must supply the camera id,
 * file name and date. onCreate takes the playback SurfaceView from the LiveDeviceController
 * singleton, registers this activity as its view listener, places the view in the video container
 * and starts playback. The controller calls onResumed and onStalled to hide or show the progress
 * bar. onDestroy stops the stream, detaches the view and clears the listener.
 */
package com.syneno.p2p;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.syneno.p2p.callback.StateListener;
import com.syneno.p2p.control.LiveDeviceController;

public class SDCardVideoPlayActivity extends AppCompatActivity implements StateListener {
    private String TAG = this.getClass().getName();

    private SurfaceView surfaceView;
    /**
     * Each starts as "" and is replaced by the extra of the same role; onCreate rejects any that
     * stay empty.
     */
    private String cameraId = "";
    private String fileName = "";
    private String date = "";
    private ProgressBar progressBar;


    /**
     * Removes every child of the surface's parent, not only the surface. Android's addView throws
     * if a view already has a parent, so this leaves the view free to be added again.
     */
    private void removeSurfaceFromParent(){
        if (surfaceView.getParent() != null) {
            ((ViewGroup)surfaceView.getParent()).removeAllViews();
        }
    }

    /**
     * 开始播放SD卡视频
     */
    private void startPlayback(){
        // 显示等待转递
        progressBar.setVisibility(ProgressBar.VISIBLE);
        // 播放监控SD卡视频
        LiveDeviceController.getInstance().playBackVideo(this.fileName);
        // 设置SurfaceView
        LiveDeviceController.getInstance().startPlaybackView(this.cameraId, surfaceView);
    }

    private void stopPlayback(){
        // Playback is paused before the stream for this camera is stopped.
        LiveDeviceController.getInstance().pausePlayback();
        LiveDeviceController.getInstance().stopStreamOn(cameraId);
    }

    @Override
    public void onResumed() {
        // 隐藏等待转递
        progressBar.setVisibility(ProgressBar.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activitySdcardVideoPlay);

        Toolbar toolbar = findViewById(Ids.toolbar);
        toolbar.setTitle("SD卡回放视频");
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            this.cameraId = bundle.getString("id");
            this.fileName = bundle.getString("fileName");
            this.date = bundle.getString("date");
        }

        // 检查参数是否存在
        if(TextUtils.isEmpty(this.cameraId) || TextUtils.isEmpty(this.fileName) || TextUtils.isEmpty(this.date))
            throw new RuntimeException("缺少参数id、fileName和date");

        TextView dateTextView = findViewById(Ids.dateText);
        dateTextView.setText(this.date);

        this.progressBar = findViewById(Ids.progressBar);
        this.surfaceView = LiveDeviceController.getInstance().getPlaybackView();
        // Registered before startPlayback, so state callbacks raised while playback starts reach
        // this activity.
        LiveDeviceController.getInstance().setViewListener(this);
        ((ViewGroup)findViewById(Ids.videoContainer)).addView(this.surfaceView);

        // Shows the progress bar, requests the file, then attaches the view to the stream.
        // onResumed hides the bar.
        this.startPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The stream is stopped before the view is detached, and the listener is cleared last so
        // no later callback targets this destroyed activity.
        stopPlayback();
        removeSurfaceFromParent();
        LiveDeviceController.getInstance().setViewListener(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStalled() {
        progressBar.setVisibility(ProgressBar.VISIBLE);
    }
}

/*
 * Shows the live stream of one device and turns taps on its controls into commands for a
 * LiveDeviceController. Every command goes through getPlayer, which asks LiveDeviceController for
 * the controller of deviceId. onCreate reads the arguments and any saved state, initViews binds
 * the views and click handlers, and onViewCreated calls setupPlayerCallbacks, which registers the
 * callback and connects. The callbacks then update the online status, loading bar, resolution
 * label and mirror buttons. Command replies are stored in SharedPreferences or reposted on
 * EventBus. isOnline decides which clicks are allowed, and stateSaved decides whether
 * onDestroyView releases the player.
 */
package com.syneno.p2p;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dlong.rep.dlroundmenuview.DLRoundMenuView;
import com.syneno.p2p.callback.AbstractCallback;
import com.syneno.p2p.control.LiveDeviceController;
import com.syneno.p2p.control.MediaStoreStorage;
import com.syneno.p2p.model.HVGA;
import com.syneno.p2p.model.MessageEventP2P;
import com.syneno.p2p.model.MessageSyncSettings;
import com.syneno.p2p.thumbnail.ThumbnailUtil;
import com.syneno.p2p.util.SpeedFormatter;
import com.syneno.p2p.views.CustomPopup;
import com.syneno.p2p.views.TimeCountDown;
import com.syneno.p2p.views.ZoomFrameLayout;
import com.yanzhenjie.permission.AndPermission;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时视频Fragment
 */
public class LiveVideoFragment extends Fragment implements View.OnClickListener {
    /**
     * getClass() returns the runtime class, so a subclass logs under its own simple name.
     */
    protected final String logTag = getClass().getSimpleName();

    /**
     * 日志显示开关
     */
    private boolean showLogs;

    /**
     * 整体
     */
    protected ZoomFrameLayout zoomLayout;
    /**
     * Direction pad; sendMenuCommand maps its positions 0 to 3 to the direction codes sent to the
     * player.
     */
    private DLRoundMenuView roundMenu;

    protected ViewGroup topBar; // 顶部控制条
    protected ViewGroup bottomBar; // 底部控制条
    /**
     * showPanels and hidePanels check this for null before they slide it together with roundMenu.
     */
    protected ViewGroup sideBar; // 侧边栏
    /**
     * Its value is saved as timeCodView in onSaveInstanceState and comes back through
     * recordSeconds in onCreate.
     */
    private TimeCountDown recordTimer; // 录制倒计时

    /**
     * 控制按钮
     */
    protected ImageView settingsButton; // 配置
    protected ImageView fullscreenButton; // 旋转横竖屏
    protected ImageView muteMicButton;    // 静音
    protected ImageView muteSpeakerButton;
    /**
     * The selected state of the two flip buttons is the mirror state: sendMirrorState sends both
     * to the player, and applyMirrorMode sets both from the device's reply.
     */
    protected ImageView flipHorizontal;   // 镜像
    protected ImageView flipVertical;

    protected ImageView callInIcon;    // 对讲
    protected TextView playbackButton; // 回放
    protected ImageView snapshotButton;     // 截图
    protected ImageView recordButton;       // 录像

    /**
     * Visible while the live stream is stopped for playback; stopPlayback and onConnected hide it.
     */
    protected ImageView playButton;         // 播放
    protected ImageView stopButton;
    /**
     * Shown by onStalled and onConnected, and hidden again by onResumed.
     */
    protected ProgressBar loadingBar;       // 缓冲 刷新

    /**
     * 文字显示
     */
    protected TextView statusText;     // 在线 离线
    /**
     * Shows only the first line passed to showLog, and only while showLogs is true.
     */
    protected TextView logText;        // 日志文字
    protected TextView speedText;      // 网速
    protected TextView definitionText; // 分辨率

    /**
     * peerThrough fills this view; setPeerThrough hides it when the string is empty.
     */
    protected TextView peerThroughText;
    /**
     * Both values come from onPeerInfo and are kept in the saved-state bundle. peerInfo is
     * appended to the status text in onStatus.
     */
    private String peerInfo = "", peerThrough = "";
    /**
     * Holds the device's last snapshot at full opacity until the first onResumed fades it out.
     */
    protected ImageView thumbnailView;

    /**
     * 日志区
     */
    private int tapCount = 0;

    /**
     * 分辨率菜单
     */
    protected CustomPopup definitionPopup;
    /**
     * These items, like the three below, stay null until showDefinitionPopup first builds the
     * popup, so selectMode checks modeItem0 before using them.
     */
    protected TextView modeItem0, modeItem1, modeItem2;
    protected TextView highDefItem, smoothItem, stopItem;

    /**
     * 状态
     */
    private boolean isOnline = false;  // 在线状态标记
    /**
     * Read from the "is_share" argument. When true, the playback button is hidden and has no click
     * handler, and settings opens DeviceInfoActivity.
     */
    private boolean isShared = false;  // 是否为共享进入

    /**
     * Set to true by onSaveInstanceState and to false by onResume. onDestroyView releases the
     * player only while it is false.
     */
    private boolean stateSaved = false;

    /**
     * Set in onConnected; the next onResumed sees it above 0 and resets it to 0.
     */
    private long connectTime = 0;
    /**
     * Refreshed whenever onStatus reports a nonzero rate or the device confirms
     * set_video_definition.
     */
    private long lastFrameTime = 0;

    /**
     * Used to get the player, to build the per-device preference keys and as an extra for the
     * activities started from here.
     */
    protected String deviceId;

    /**
     * Stays -1 until restoreResolution loads it from preferences, with HVGA.SD as the default.
     */
    private int definitionMode = -1; // -1 初始值 12-流畅 11-高清
    /**
     * Filled by restoreResolution and saveResolution; onStatus prints them in the log line.
     */
    private int videoWidth = -1, videoHeight = -1; // 视频分辨率大小
    /**
     * Passed to the player through selectMode, and is one of the values kept in the saved-state
     * bundle.
     */
    protected int videoShowMode = 0; // 默认显示模式 与上面的modeItem对应

    /**
     * Only carried through the saved-state bundle under "isSpeech".
     */
    private boolean isSpeech = false;
    private boolean isMuteMic = false; // 静音标记
    /**
     * Saved and restored under the key "isMuteAM".
     */
    private boolean isMuteSpeaker = false;  // 静音标记
    /**
     * While true, the mute buttons are shown; updateCallInIcon hides them otherwise.
     */
    private boolean isCallInTalk = false; // 双向语音通信标记

    /**
     * toggleRecording flips this, then startRecording overwrites it with the player's result. It
     * is saved under "isRecordCam".
     */
    private boolean isRecording = false; // 录像标记
    /**
     * Restored from the bundle, used to seed recordTimer, and set back to 0 by stopRecording.
     */
    private int recordSeconds = 0; // 录像时长计时

    /**
     * Created without a looper argument, so it uses the looper of the thread that builds the
     * fragment. It runs hideRunnable.
     */
    private Handler handler = new Handler();
    private SpeedFormatter speedFormatter = new SpeedFormatter();


//------------------------------------- Method & Function -------------------------------------//

    /**
     * 退出回放，隐藏播放按钮并开始接收实时视频
     */
    public void stopPlayback() {
        // Called from onConnected, setupPlayerCallbacks, the play and stop buttons when no stream
        // is playing, and the exit_back_video event.
        playButton.setVisibility(View.GONE);
        getPlayer().playLive();
    }

    /**
     * 进入回放，显示播放按钮并停止接收实时视频
     */
    public void startPlayback() {
        // Besides stopping the live stream, clears the log line and hides the speed label, because
        // onStatus would otherwise leave stale values on screen.
        playButton.setVisibility(View.VISIBLE);
        getPlayer().stopPlayback();
        showLog("", "");
        hideSpeed();
    }

    /**
     * 旋转横竖屏
     */
    public void toggleOrientation() {
        Bundle bundle = new Bundle();
        // onSaveInstanceState writes the current fields into this throwaway bundle and sets stateSaved to true.
        // Until onResume clears the flag again, onDestroyView skips releasing the player.
        onSaveInstanceState(bundle);
        // Requests the opposite of the current configuration. A fixed orientation stays locked
        // until the next toggle, so turning the device does not rotate the screen.
        if (isLandscape()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 播放
     */
    public void setupPlayerCallbacks() {
        // The surface is attached before the callback is set and before selectDevice connects, so
        // the first frames have a target.
        getPlayer().attachSurfaceView(zoomLayout);
        getPlayer().setPlaybackListener(new AbstractCallback() {
            @Override
            public void onStalled() {
                showLoading();
            }

            @Override
            public void onResumed() {
                // Only the first onResumed after onConnected finds connectTime above 0; later ones
                // skip the block.
                if (connectTime > 0) {
                    long time = System.currentTimeMillis();
                    long d = time - connectTime;
                    connectTime = 0;

                }
                // Each resumed stream marks the device online, clears the loading bar, fades the
                // thumbnail and hides the panels after 3 seconds.
                setOnline();
                hideLoading();
                fadeThumbnail();
                scheduleHide();
            }

            @Override
            public void onDisconnected() {
                // Once offline, onClick lets only back, fullscreen and video taps through.
                setOffline();
            }

            @Override
            public void onPeerInfo(String netInfo, String connectionType) {
                // peerInfo is kept for the next onStatus log line; the connection type is shown at
                // once.
                peerInfo = netInfo;
                peerThrough = connectionType;
                setPeerThrough(connectionType);
            }

            // 网络状况
            @Override
            public void onStatus(String status, int bitrate, int frmrate, int frmplay, int frmkeycount) {
                // A stall is counted only while online with both rates at 0. Zero rates while
                // offline take the else branch and still refresh lastFrameTime.
                if (isOnline && bitrate == 0 && frmrate == 0) {
                    // 网络超时
                    Log.e(logTag, "frmrate:" + frmrate + " ; bitrate:" + bitrate);
                    onStreamStalled();
                } else {
                    Log.i(logTag, "frmrate:" + frmrate + " ; bitrate:" + bitrate);
                    lastFrameTime = System.currentTimeMillis();
                }
                // For example, width 640, height 360, frmplay 120 and frmrate 15 give "640x360; 帧号
                // 120; 帧率 15". showLog displays only this top line.
                String infoTop = String.format("%dx%d; 帧号 %d; 帧率 %d",
                        videoWidth, videoHeight, frmplay, frmrate);
                String infoBottom = status + "\n" + peerInfo;
                showLog(infoTop, infoBottom);
                showSpeed();
            }

            @Override
            public void onConnected() {
                // The three queries below are answered later through onCommand, as
                // get_video_definition, get_mirror and sync_setting.
                connectTime = System.currentTimeMillis();
                setOnline();
                getPlayer().getVideoDefinition();
                getPlayer().getMirror();
                getPlayer().syncSettings();
                playButton.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
                // Resends the current display mode and restarts the live stream on every new
                // connection.
                selectMode(videoShowMode); // 切换显示模式
                stopPlayback();
            }

            @Override
            public void onCommand(String type, JSONObject jsonObject) throws JSONException {
                switch (type) {
                    case "set_video_definition":
                        lastFrameTime = System.currentTimeMillis();
                        // 继续按获取分辨率处理
                    case "get_video_definition":
                        // All three keys must be present and non-null. Otherwise no resolution
                        // changes and only the failure toast appears.
                        if (!jsonObject.isNull("mode")
                                && !jsonObject.isNull("width")
                                && !jsonObject.isNull("height")) {
                            int mode = jsonObject.getInt("mode");
                            int width = jsonObject.getInt("width");
                            int height = jsonObject.getInt("height");
                            updateDefinitionLabel(mode);
                            switchResolution(mode, width, height); // 切换分辨率
                        } else {
                            showLongToast("获取分辨率失败");
                        }
                        break;
                    // A query reply and a set reply both carry the mirror bits in "value".
                    case "get_mirror":
                    case "set_mirror":
                        if (!jsonObject.isNull("value")) {
                            applyMirrorMode(jsonObject.getInt("value")); // 恢复镜像转态
                        }
                        break;
                    // This case and "pir" and "set_record" toast a success message and repost the
                    // command type on EventBus for other screens.
                    case "mir":
                        showLongToast("设置成功");
                        postEvent(type);
                        break;
                    case "pir":
                        showLongToast("设置成功");
                        postEvent(type);
                        break;
                    case "sync_setting":
                        // 同步设置
                        JSONObject settings = jsonObject.getJSONObject("settings");
                        // getJSONObject throws a JSONException when "settings" is missing or is
                        // not an object, and that exception leaves onCommand through its throws
                        // clause.
                        applySyncSettings(settings.toString());
                        break;
                    // This case and "clean_sdcard" are only reposted on EventBus.
                    case "sync_time":
                        postEvent(type);
                        break;
                    case "clean_sdcard":
                        postEvent(type);
                        break;
                    case "set_expand_door_power":
                        // 门磁信息
                        handleDoorNotify(jsonObject);
                        break;
                    case "set_record":
                        showLongToast("设置成功");
                        postEvent(type);
                        break;
                    // Unknown command types are ignored.
                    default:
                        break;
                }
            }
        });
        // Connects only after the callback is registered, so early callbacks reach it.
        getPlayer().selectDevice(deviceId); // 开启连接
        // The cached resolution is loaded before the label and display size use definitionMode;
        // otherwise they would get the initial -1 values.
        restoreResolution(); // 恢复分辨率缓存
        updateDefinitionLabel(definitionMode);
        getPlayer().setDisplaySize(definitionMode, videoWidth, videoHeight);
        selectMode(videoShowMode);
        stopPlayback();
        if (isLandscape()) {
            // This extra call is made only when the fragment starts in landscape.
            getPlayer().onEmptyEvent();
        }

    }

    /**
     * 门磁通知
     */
    public void handleDoorNotify(JSONObject jsonObject) {
        // Only logs the value. -1 is logged as a warning, and a JSONException is printed and
        // swallowed.
        if (!jsonObject.isNull("value")) {
            try {
                int value = jsonObject.getInt("value");
                if (-1 == value) {
                    Log.w(logTag, "Notify: Door no value");
                } else {
                    Log.d(logTag, "Notify: Door: " + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开视频文件列表
     */
    public void openVideoFileList() {
        // Passes the device under the extra key "id", then stops the live stream while the list is
        // open.
        Intent intent = new Intent(getActivity(), VideoFileListActivity.class);
        intent.putExtra("id", deviceId);
        startActivity(intent);
        startPlayback();
    }

    /**
     * 释放播放器
     */
    public void releasePlayer() {
        // Recording is stopped and the timer reset before the player is released.
        stopRecording();
        getPlayer().release();
    }

    /**
     * 恢复设置
     *
     * @param jsonString 设置
     */
    private void applySyncSettings(String jsonString) {
        // Parsed with Gson and written to the default shared preferences, not the "hello" file
        // used for resolution. The raw JSON is kept per device under "sync_setting_body_" plus
        // deviceId, and the level values are stored as strings.
        MessageSyncSettings settings = new com.google.gson.Gson().fromJson(jsonString, MessageSyncSettings.class);

        // 保存到 SharedPreferences
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        editor.putString("sync_setting_body_" + deviceId, jsonString);
        editor.putString("syncTime", settings.getTime());
        editor.putString("listRecord", "" + settings.getRecord().getLevel());
        editor.putString("listRX", "" + settings.getMir().getLevel());
        editor.putString("listRT", "" + settings.getPir().getLevel());
        editor.putBoolean("sdcard", settings.getRecord().isSdcard());
        // The record switch counts as on only when the SD card flag and the enable flag are both
        // true.
        editor.putBoolean("switchRecord", settings.getRecord().isSdcard() && settings.getRecord().isEnable());
        editor.putBoolean("switchRT", settings.getPir().isEnable());
        editor.putBoolean("switchRX", settings.getMir().isEnable());

        List<Boolean> sensors = settings.getPir().getSensor();
        // Sensor keys are written only for a list of exactly three; any other size leaves the
        // earlier values in place.
        if (sensors != null && sensors.size() == 3) {
            editor.putBoolean("sensorLeft", sensors.get(0));
            editor.putBoolean("sensorCenter", sensors.get(1));
            editor.putBoolean("sensorRight", sensors.get(2));
        }
        editor.apply();
    }

    /**
     * 根据设备返回的值恢复镜像状态：第二位为上下，第一位为左右
     */
    private void applyMirrorMode(int value) {
        // Only the low two bits count. For example, value 6 gives mirror 2, so vertical is
        // selected and horizontal is not; value 1 selects only horizontal.
        int mirror = value & 3;
        int horizontal = mirror & 1;
        flipVertical.setSelected(mirror >> 1 == 1);
        flipHorizontal.setSelected(horizontal == 1);
    }

    /**
     * Runs only at full opacity, so repeated onResumed calls do not restart the fade.
     * loadThumbnail sets the opacity back to 1.
     */
    private void fadeThumbnail() {
        // 截图渐渐隐去
        if (thumbnailView.getAlpha() == 1f) {
            thumbnailView.animate().alpha(0).setDuration(1200);
        }
    }

    /**
     * 切换面板显示与隐藏
     */
    private void togglePanels() {
        // 切换面板显示与隐藏
        if (topBar.getAlpha() == 1f) {
            // The panels count as visible only at exactly full opacity, so a tap during a fade
            // shows them. Hiding also cancels the pending auto-hide; showing does not schedule a
            // new one.
            hidePanels();
            cancelHide();
        } else {
            showPanels();
        }
    }

    /**
     * 加载中
     */
    private void showLoading() {
        // The visibility checks make repeated stall and resume callbacks cheap no-ops.
        if (loadingBar.getVisibility() != View.VISIBLE) {
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载成功
     */
    private void hideLoading() {
        if (loadingBar.getVisibility() == View.VISIBLE) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * 显示控制面板
     */
    private void showPanels() {
        // The side bar and the round menu take part only in landscape.
        topBar.animate().alpha(1f).setDuration(800);
        bottomBar.animate().alpha(1f).setDuration(800);
        if (isLandscape() && sideBar != null) {
            sideBar.animate().translationX(0).setDuration(500);
            roundMenu.animate().alpha(1).setDuration(500);
        }
    }

    /**
     * 隐藏控制面板
     */
    private void hidePanels() {
        topBar.animate().alpha(0f).setDuration(800);
        bottomBar.animate().alpha(0f).setDuration(800);
        if (isLandscape() && sideBar != null) {
            // Moves the side bar 200 pixels to the right of its place instead of changing its
            // opacity.
            sideBar.animate().translationX(200).setDuration(500);
            roundMenu.animate().alpha(0f).setDuration(500);
        }
    }

    private void scheduleHide() {
        if (handler != null) {
            // Clears every pending post on this handler, not just hideRunnable, so only the latest
            // 3000 ms timer remains.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(hideRunnable, 3000);
        }
    }

    private void cancelHide() {
        if (handler != null) {
            // Unlike scheduleHide, removes only hideRunnable.
            handler.removeCallbacks(hideRunnable);
        }
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hidePanels();
        }
    };

    private void setOnline() {
        isOnline = true;
        // When online the status text is empty; only the colour changes.
        statusText.setText("");
        statusText.setTextColor(getResources().getColor(ColorIds.online));
    }

    private void setOffline() {
        isOnline = false;
        statusText.setText("离线");
        statusText.setTextColor(getResources().getColor(ColorIds.offline));
    }

    private void showOfflineToast() {
        showShortToast("设备已离线");
    }

    /**
     * The mute buttons are shown only during two-way talk.
     */
    private void updateCallInIcon() {
        if (isCallInTalk) {
            callInIcon.setImageResource(DrawableIds.callOn);
            showControls();
        } else {
            callInIcon.setImageResource(DrawableIds.callOff);
            hideControls();
        }
    }

    private void resetThumbnailAlpha() {
        thumbnailView.setAlpha(1f);
    }

    /**
     * 显示日志
     *
     * @param log1 日志一
     * @param log2 日志二
     */
    private void showLog(String log1, String log2) {
        // log2 is never displayed, and with logging off the line is cleared.
        if (showLogs) {
            logText.setText(log1);
        } else {
            logText.setText("");
        }
    }

    /**
     * 隐藏静音按钮
     */
    private void hideControls() {
        // Each button goes with its label, the cell that holds both.
        ((View) muteMicButton.getParent()).setVisibility(View.GONE);
        ((View) muteSpeakerButton.getParent()).setVisibility(View.GONE);
    }

    /**
     * 显示静音按钮
     */
    private void showControls() {
        ((View) muteMicButton.getParent()).setVisibility(View.VISIBLE);
        ((View) muteSpeakerButton.getParent()).setVisibility(View.VISIBLE);
    }

    private void showShortToast(String msg) {
        // The toast is created with an empty text and then given the real message.
        Toast toast = Toast.makeText(getContext(), "", Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.show();
    }

    private void showLongToast(String msg) {
        Toast toast = Toast.makeText(getContext(), "", Toast.LENGTH_LONG);
        toast.setText(msg);
        toast.show();
    }

    /**
     * 截屏
     */
    private void capturePhoto() {
        // Connected here means the player reports that it is playing; otherwise a toast asks the
        // user to wait.
        if (!isDeviceConnected()) {
            showLongToast("未发现图像，请稍等");
            return;
        }
        getPlayer().takePhoto(getActivity());
    }

    /**
     * 静音
     */
    private void toggleMuteMic() {
        // The icon is chosen from the old state before the flag flips. For example, when muted,
        // micOn is shown and isMuteMic becomes false. Both mute flags are then sent together.
        if (isMuteMic) {
            muteMicButton.setImageResource(DrawableIds.micOn);
        } else {
            muteMicButton.setImageResource(DrawableIds.micMuted);
        }
        isMuteMic = !isMuteMic;
        getPlayer().setAudioMode(isMuteMic, isMuteSpeaker);
    }

    /**
     * 静音
     */
    private void toggleMuteSpeaker() {
        // Same pattern as toggleMuteMic, and it also sends both flags.
        if (isMuteSpeaker) {
            muteSpeakerButton.setImageResource(DrawableIds.speakerOn);
        } else {
            muteSpeakerButton.setImageResource(DrawableIds.speakerMuted);
        }
        isMuteSpeaker = !isMuteSpeaker;
        getPlayer().setAudioMode(isMuteMic, isMuteSpeaker);
    }

    /**
     * 切换对讲
     */
    private void toggleCallIn() {
        // Reached only after the microphone permission is granted, so each tap on the call button
        // goes through the permission request.
        isCallInTalk = !isCallInTalk;
        updateCallInIcon();
        getPlayer().setCallPhone(isCallInTalk);
    }

    /**
     * 切换镜像 左右
     */
    private void toggleFlipHorizontal() {
        flipHorizontal.setSelected(!flipHorizontal.isSelected());
        sendMirrorState();
    }

    /**
     * 切换镜像 上下
     */
    private void toggleFlipVertical() {
        flipVertical.setSelected(!flipVertical.isSelected());
        sendMirrorState();
    }

    /**
     * The player takes the vertical flag first and the horizontal flag second.
     */
    private void sendMirrorState() {
        getPlayer().setMirrorAndFlip(flipVertical.isSelected(), flipHorizontal.isSelected());
    }

    /**
     * 录制
     */
    private void toggleRecording() {
        // Does nothing, without a message, while no stream is playing.
        if (!isDeviceConnected()) return;
        isRecording = !isRecording;
        if (isRecording) {
            startRecording();
        } else {
            stopRecording();
        }
        updateRecordIcon();
    }

    private void startRecording() {
        // A failed start leaves isRecording false, so updateRecordIcon shows the off icon.
        isRecording = getPlayer().startRecording();
        if (isRecording) {
            recordTimer.setValue(recordSeconds);
            recordTimer.startCountDown();
        } else {
            showLongToast("无法启动录制");
            Log.e(logTag, "无法启动录制");
        }
    }

    private void stopRecording() {
        // Also runs from releasePlayer when nothing is recording. recordTimer is null until
        // initViews runs, hence the check.
        getPlayer().stopRecording();
        recordSeconds = 0;
        if (recordTimer != null) {
            recordTimer.reset();
        }
    }

    private void updateRecordIcon() {
        if (isRecording) {
            recordButton.setImageResource(DrawableIds.recordOn);
        } else {
            recordButton.setImageResource(DrawableIds.recordOff);
        }
    }

//------------------------------------ Permission -------------------------------------//

    private void requestStoragePermissions() {
        // onCreate asks for this only when MediaStoreStorage.isAndroidQ() is false. Granting does
        // nothing; denying shows a toast.
        String permission1 = "android.permission.READ_EXTERNAL_STORAGE";
        String permission2 = "android.permission.WRITE_EXTERNAL_STORAGE";
        com.yanzhenjie.permission.runtime.PermissionRequest requestor = AndPermission.with(getActivity()).runtime().permission(permission1, permission2);
        requestor.onGranted(permissions -> {
            // granted
        });
        requestor.onDenied(permissions -> onStoragePermissionDenied(permissions));
        requestor.start();
    }

    private void requestRecordAudioPermission() {
        // A grant toggles the call; a denial only shows a toast.
        String permission = "android.permission.RECORD_AUDIO";
        com.yanzhenjie.permission.runtime.PermissionRequest requestor = AndPermission.with(getActivity()).runtime().permission(permission);
        requestor.onGranted(permissions -> onAudioPermissionGranted(permissions));
        requestor.onDenied(permissions -> onMicPermissionDenied(permissions));
        requestor.start();
    }

    private void onStoragePermissionDenied(List<String> permissions) {
        showLongToast("无存储权限，拍照和录像功能无法使用！");
    }

    private void onAudioPermissionGranted(List<String> permissions) {
        toggleCallIn();
    }

    private void onMicPermissionDenied(List<String> permissions) {
        showLongToast("无法获取麦克风的权限");
    }

//------------------------------------ Resolution -------------------------------------//

    private void restoreResolution() {
        SharedPreferences prefs = getPreferences();
        // Reads per-device keys from the "hello" file and falls back to the HVGA.SD constants.
        definitionMode = prefs.getInt("HVGA_MODE_" + deviceId, HVGA.SD); // 默认为流畅
        videoWidth = prefs.getInt("HVGA_WIDTH_" + deviceId, HVGA.SDW);
        videoHeight = prefs.getInt("HVGA_HEIGHT_" + deviceId, HVGA.SDH);
    }

    private void saveResolution(int mode, int width, int height) {
        // The fields are updated right away; apply() writes the preferences in the background.
        definitionMode = mode;
        videoWidth = width;
        videoHeight = height;
        SharedPreferences.Editor editor = getPrefsEditor();
        editor.putInt("HVGA_MODE_" + deviceId, mode);
        editor.putInt("HVGA_WIDTH_" + deviceId, width);
        editor.putInt("HVGA_HEIGHT_" + deviceId, height);
        editor.apply();
    }

    /**
     * 切换分辨率
     */
    private void switchResolution(int mode, int width, int height) {
        // Reached only from a device reply in onCommand, so the cache changes only after the
        // device confirms a resolution.
        saveResolution(mode, width, height);
        Log.d(logTag, "正在切换分辨率: " + String.format("mode=%d;width=%d;height=%d", mode, width, height));
        getPlayer().setDisplaySize(mode, width, height);
    }

    private void onStreamStalled() {
        // 在线但码率和帧率都为0时调用，目前不做处理
    }

    private SharedPreferences getPreferences() {
        // A private preference file named "hello" that holds the resolution cache and the log
        // switch, apart from the default preferences used by applySyncSettings.
        return getActivity().getSharedPreferences("hello", Activity.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getPrefsEditor() {
        return getPreferences().edit();
    }

    public LiveDeviceController getPlayer() {
        // Every player call goes through here, so each one uses the getContext() and deviceId
        // current at the time of the call.
        return LiveDeviceController.initialize(getContext(), deviceId);
    }

    public boolean isDeviceConnected() {
        // Used as the connected test for capture, recording and the play and stop buttons.
        return getPlayer().isPlaying();
    }

    public boolean isLandscape() {
        // Returns false when getActivity() gives null instead of reading the configuration.
        if (getActivity() == null) return false;
        int orientation = getActivity().getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void initViews(View v) {
        // Also sets the window flag that keeps the screen on while this view is shown.
        Window window = getActivity().getWindow();
        //保持屏幕常亮
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        zoomLayout = v.findViewById(Ids.zoomLayout);

        boolean hasNavigationBar = hasNavigationBar(getContext());
        // With a navigation bar, landscape pads the side bar on the right and portrait pads the
        // root view at the bottom, both by the navigation bar height.
        if (hasNavigationBar) {
            int navigationBarHeight = getResources().getDimensionPixelOffset(DimenIds.navigationBarHeight);
            if (isLandscape()) {
                View container = v.findViewById(Ids.sideBar);
                container.setPadding(0, 0, navigationBarHeight, 0);
            } else {
                v.setPadding(0, 0, 0, navigationBarHeight);
            }
        }

        roundMenu = v.findViewById(Ids.roundMenu);
        roundMenu.setOnMenuClickListener(this::onRoundMenuClick);

        settingsButton = v.findViewById(Ids.settingsButton);
        FrameLayout masterFrame = v.findViewById(Ids.masterFrame);
        fullscreenButton = v.findViewById(Ids.fullscreenButton);
        muteMicButton = v.findViewById(Ids.muteMicButton);
        muteSpeakerButton = v.findViewById(Ids.muteSpeakerButton);
        flipHorizontal = v.findViewById(Ids.flipHorizontal);
        flipVertical = v.findViewById(Ids.flipVertical);

        callInIcon = v.findViewById(Ids.callInButton);
        snapshotButton = v.findViewById(Ids.snapshotButton);
        recordButton = v.findViewById(Ids.recordButton);
        loadingBar = v.findViewById(Ids.loadingBar);
        loadingBar.setIndeterminateTintList(ColorStateList.valueOf(Color.WHITE));
        playButton = v.findViewById(Ids.playButton);
        stopButton = v.findViewById(Ids.stopButton);

        topBar = v.findViewById(Ids.topBar);
        bottomBar = v.findViewById(Ids.bottomBar);
        sideBar = v.findViewById(Ids.sideBar);
        recordTimer = v.findViewById(Ids.recordTimer);
        // The mute buttons start hidden; onViewCreated calls updateCallInIcon to show them if a
        // talk is still active.
        hideControls();

        zoomLayout.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        v.findViewById(Ids.backButton).setOnClickListener(this);
        playButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        callInIcon.setOnClickListener(this);
        snapshotButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        muteMicButton.setOnClickListener(this);
        muteSpeakerButton.setOnClickListener(this);
        flipHorizontal.setOnClickListener(this);
        flipVertical.setOnClickListener(this);

        statusText = v.findViewById(Ids.statusText);
        logText = v.findViewById(Ids.logText);
        speedText = v.findViewById(Ids.speedText);

        definitionText = v.findViewById(Ids.definitionText);
        // Stays invisible until updateDefinitionLabel first runs.
        definitionText.setVisibility(View.INVISIBLE);

        playbackButton = v.findViewById(Ids.playbackButton);
        playbackButton.setVisibility(isShared ? View.GONE : View.VISIBLE);

        peerThroughText = v.findViewById(Ids.peerThroughText);
        peerThroughText.setVisibility(View.GONE);
        // Shows the connection type kept from the saved state, if there is one.
        setPeerThrough(peerThrough);

        TextView buildDate = v.findViewById(Ids.buildDate);
        v.findViewById(Ids.logTrigger).setOnClickListener(this);

        thumbnailView = v.findViewById(Ids.thumbnailView);
        loadThumbnail();

        definitionText.setOnClickListener(this);
        // Only the click handler depends on isShared; the visibility was set above.
        if (!isShared)
            playbackButton.setOnClickListener(this);
    }

    private void loadThumbnail() {
        try {
            Uri uri = ThumbnailUtil.getUri(getContext(), deviceId);
            resetThumbnailAlpha();
            // Skips the memory and disk caches, so the thumbnail file is read again on each load.
            // An IOException from getUri is only printed.
            Glide.with(getContext())
                    .load(uri)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(DrawableIds.placeholder)
                    .into(thumbnailView);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setPeerThrough(String peerThrough) {
        // An empty or null value hides the label.
        if (TextUtils.isEmpty(peerThrough)) {
            peerThroughText.setVisibility(View.GONE);
        } else {
            peerThroughText.setVisibility(View.VISIBLE);
            peerThroughText.setText(peerThrough);
        }
    }

    private void hideSpeed() {
        speedText.setVisibility(View.INVISIBLE);
    }

    private void showSpeed() {
        speedText.setVisibility(View.VISIBLE);
        // The text comes from speedFormatter each time onStatus fires.
        speedText.setText(speedFormatter.getSpeedText(getContext()));
    }

    private void updateDefinitionLabel(int mode) {
        // Always makes the label visible. A mode other than HD or SD leaves the text unchanged.
        definitionText.setVisibility(View.VISIBLE);
        switch (mode) {
            case HVGA.HD:
                definitionText.setText("高清");
                break;
            case HVGA.SD:
                definitionText.setText("流畅");
                break;
        }
        // The items are highlighted only while the popup is showing; showDefinitionPopup calls
        // this again after it opens.
        if (definitionPopup == null ||
                !definitionPopup.isShowing()) return;
        switch (mode) {
            case HVGA.HD:
                highDefItem.setSelected(true);
                smoothItem.setSelected(false);
                break;
            case HVGA.SD:
                smoothItem.setSelected(true);
                highDefItem.setSelected(false);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // While offline, any click other than back, fullscreen or the video area only shows the
        // offline toast.
        if (!isOnline) {
            if (id != Ids.backButton
                    && id != Ids.fullscreenButton
                    && id != Ids.zoomLayout) {
                showOfflineToast();
                return;
            }
        }
        if (id == Ids.stopButton) {
            // The play and stop buttons do the same thing: when connected, they stop the live
            // stream; otherwise they restart it.
            if (isDeviceConnected()) {
                startPlayback();
            } else {
                stopPlayback();
            }
        } else if (id == Ids.playButton) {
            if (isDeviceConnected()) {
                startPlayback();
            } else {
                stopPlayback();
            }
        } else if (id == Ids.fullscreenButton) {
            toggleOrientation();
        } else if (id == Ids.backButton) {
            // In landscape, back rotates to portrait instead of closing the activity.
            if (isLandscape())
                toggleOrientation();
            else
                getActivity().finish();
        } else if (id == Ids.settingsButton) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            // Shared devices open DeviceInfoActivity, owned ones GeneralPreferActivity; both get
            // deviceId as an extra.
            if (isShared) {
                intent.setClass(getContext(), DeviceInfoActivity.class);
            } else {
                intent.setClass(getContext(), GeneralPreferActivity.class);
            }
            if (getActivity() != null)
                getActivity().startActivity(intent);
        } else if (id == Ids.zoomLayout) {
            // A tap on the video closes the resolution popup and toggles the panels.
            dismissPopup();
            togglePanels();
        } else if (id == Ids.modeItem0) {
            selectMode(0);

        } else if (id == Ids.modeItem1) {
            selectMode(1);

        } else if (id == Ids.modeItem2) {
            selectMode(2);

        } else if (id == Ids.highDefItem) {
            showLongToast("正在切换到高清");
            // The label changes right away, but the cached resolution changes only when the device
            // replies with set_video_definition.
            updateDefinitionLabel(HVGA.HD);
            getPlayer().setVideoDefinition(HVGA.HD, HVGA.HDW, HVGA.HDH);
            dismissPopup();

        } else if (id == Ids.smoothItem) {
            showLongToast("正在切换到流畅");
            updateDefinitionLabel(HVGA.SD);
            getPlayer().setVideoDefinition(HVGA.SD, HVGA.SDW, HVGA.SDH);
            dismissPopup();

        } else if (id == Ids.stopItem) {
            // Asks the device again for its current definition; the reply goes through onCommand.
            getPlayer().getVideoDefinition();

        } else if (id == Ids.callInButton) {
            requestRecordAudioPermission();

        } else if (id == Ids.snapshotButton) {
            capturePhoto();

        } else if (id == Ids.recordButton) {
            toggleRecording();

        } else if (id == Ids.muteMicButton) {
            toggleMuteMic();

        } else if (id == Ids.muteSpeakerButton) {
            toggleMuteSpeaker();

        } else if (id == Ids.definitionText) {
            showDefinitionPopup();

        } else if (id == Ids.playbackButton) {
            openVideoFileList();

        } else if (id == Ids.flipHorizontal) {
            toggleFlipHorizontal();

        } else if (id == Ids.flipVertical) {
            toggleFlipVertical();
        } else if (id == Ids.logTrigger) {
            toggleLogOnTap();
        }
    }

    private void dismissPopup() {
        if (definitionPopup != null && definitionPopup.isShowing()) {
            definitionPopup.dismiss();
        }
    }

    private void toggleLogOnTap() {
        // The check uses the count before it is increased, so logging toggles on every eighth tap:
        // counts 0 to 6 pass, count 7 triggers, and the count resets to 0.
        if (tapCount++ > 6) {
            showLogs = !showLogs;
            SharedPreferences.Editor editor = getPrefsEditor();
            editor.putBoolean(deviceId + "_isShowLogs", showLogs);
            editor.apply();
            if (showLogs) showLog("日志", null);
            tapCount = 0;
        }
    }

    private void loadShowLogs() {
        // Stored per device, so it needs deviceId, which onCreate sets before calling this.
        showLogs = getPreferences().getBoolean(deviceId + "_isShowLogs", false);
    }

    // 分辨率菜单
    private void showDefinitionPopup() {
        // The popup is built once and reused; a second tap while it is showing does nothing.
        if (definitionPopup != null && definitionPopup.isShowing()) return;

        if (definitionPopup == null) {
            View contentView = LayoutInflater.from(getActivity())
                    .inflate(Layouts.popupDefinition, null);

            modeItem0 = contentView.findViewById(Ids.modeItem0);
            // This first item starts selected, and selectMode below then moves the highlight to
            // videoShowMode.
            modeItem0.setSelected(true);
            modeItem1 = contentView.findViewById(Ids.modeItem1);
            modeItem2 = contentView.findViewById(Ids.modeItem2);
            highDefItem = contentView.findViewById(Ids.highDefItem);
            smoothItem = contentView.findViewById(Ids.smoothItem);
            stopItem = contentView.findViewById(Ids.stopItem);

            modeItem0.setOnClickListener(this);
            modeItem1.setOnClickListener(this);
            modeItem2.setOnClickListener(this);
            highDefItem.setOnClickListener(this);
            smoothItem.setOnClickListener(this);
            stopItem.setOnClickListener(this);

            selectMode(videoShowMode);

            CustomPopup.Builder builder = new CustomPopup.Builder(getActivity());
            builder.setAnchorView(contentView);
            builder.setBackgroundAlpha(0.5f);
            builder.setAnimationStyle(ThemeIds.popupAnimation);
            builder.setOutsideTouchable(true);
            builder.setListener(new CustomPopup.OnViewSelectedListener() {
                @Override
                public void onViewSelected(View view, int position) {

                }
            });
            // The size is fixed when the popup is first built; the gravity below is chosen again
            // on every show.
            if (isLandscape()) {
                builder.setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            definitionPopup = builder.build();
        }

        int gravity;
        if (isLandscape()) {
            gravity = Gravity.END;
        } else {
            gravity = Gravity.TOP;
        }
        // Landscape opens the popup at the end edge, portrait at the top.
        definitionPopup.showAtLocation(zoomLayout, gravity, 0, 0);
        // Runs after showing, because updateDefinitionLabel highlights the items only while the
        // popup is showing.
        updateDefinitionLabel(definitionMode);
    }

    public void selectMode(int pos) {
        videoShowMode = pos;
        getPlayer().setChannel(pos);
        // The player always receives the new mode. The item highlight is skipped until the
        // popup's items exist.
        if (modeItem0 == null) return;

        // A position outside 0 to 2 still goes to the player but leaves the highlight unchanged.
        switch (pos) {
            case 0:
                modeItem0.setSelected(true);
                modeItem1.setSelected(false);
                modeItem2.setSelected(false);
                break;
            case 1:
                modeItem0.setSelected(false);
                modeItem1.setSelected(true);
                modeItem2.setSelected(false);
                break;
            case 2:
                modeItem0.setSelected(false);
                modeItem1.setSelected(false);
                modeItem2.setSelected(true);
                break;
        }
    }

    public boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the resource is missing, and then the resource default
        // stays false.
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasFromResources = false;
        if (resourceId > 0) {
            hasFromResources = res.getBoolean(resourceId);
        }
        try {
            @SuppressLint("PrivateApi")
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method method = systemPropertiesClass.getMethod("get", String.class);
            // The system property read by reflection overrides the resource: "1" means no
            // navigation bar, "0" means one. Any reflection failure is ignored and the resource
            // value is kept.
            String navBarOverride = (String) method.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasFromResources = false;
            } else if ("0".equals(navBarOverride)) {
                hasFromResources = true;
            }
        } catch (Exception ignored) {
        }
        return hasFromResources;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.w(logTag, "onLowMemory: ...");
    }

//------------------------------------ Lifecycle -------------------------------------//

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The arguments come first; a saved state below overrides deviceId.
            deviceId = getArguments().getString("deviceId");
            isShared = getArguments().getBoolean("is_share");
        }
        System.currentTimeMillis();
        if (savedInstanceState != null) {
            deviceId = savedInstanceState.getString("deviceId");
            videoShowMode = savedInstanceState.getInt("videoShowMode");
            isSpeech = savedInstanceState.getBoolean("isSpeech");
            isMuteMic = savedInstanceState.getBoolean("isMuteMic");
            isMuteSpeaker = savedInstanceState.getBoolean("isMuteAM");
            isCallInTalk = savedInstanceState.getBoolean("isCallInTalk");
            isRecording = savedInstanceState.getBoolean("isRecordCam");
            recordSeconds = savedInstanceState.getInt("timeCodView");
            peerInfo = savedInstanceState.getString("peerInfo");
            peerThrough = savedInstanceState.getString("peerThrough");
        }
        // The storage permission is requested only when MediaStoreStorage.isAndroidQ() is false.
        if (!MediaStoreStorage.isAndroidQ()) {
            requestStoragePermissions();
        }
        // Runs after deviceId is set, because the preference key is built from it.
        loadShowLogs();
        getPlayer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Layouts.fragmentLiveVideo, container, false);
        // initViews has to finish before onViewCreated, because setupPlayerCallbacks uses the
        // bound views.
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Connects only once the views exist, since the callbacks and the label update touch them.
        setupPlayerCallbacks();
        updateCallInIcon();
        // If recording was active before the view was rebuilt, the timer restarts from the
        // restored seconds.
        if (isRecording) {
            recordTimer.setValue(recordSeconds);
            recordTimer.startCountDown();
            updateRecordIcon();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so exitBackVideo receives events only while
        // the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once the fragment is resumed again, a later onDestroyView may release the player.
        stateSaved = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
        // The keys here must match the ones onCreate reads; the speaker flag uses "isMuteAM" and
        // recording uses "isRecordCam".
        outState.putString("deviceId", deviceId);
        outState.putInt("videoShowMode", videoShowMode);
        outState.putBoolean("isSpeech", isSpeech);
        outState.putBoolean("isMuteMic", isMuteMic);
        outState.putBoolean("isMuteAM", isMuteSpeaker);
        outState.putBoolean("isCallInTalk", isCallInTalk);
        outState.putBoolean("isRecordCam", isRecording);
        outState.putString("peerInfo", peerInfo);
        outState.putString("peerThrough", peerThrough);
        // The timer value is saved only once the views exist. Without it, onCreate reads 0 for
        // timeCodView.
        if (recordTimer != null) {
            outState.putInt("timeCodView", recordTimer.getValue());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // After unregistering, the player is asked to refresh its snapshot, and loadThumbnail
        // shows the snapshot file the next time the view is built.
        getPlayer().refreshSnapshot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Release happens only when onSaveInstanceState has not run since the last onResume. Pending hide callbacks are
        // cleared as well.
        if (!stateSaved) {
            handler.removeCallbacksAndMessages(null);
            releasePlayer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitBackVideo(MessageEventP2P messageEvent) {
        // Only the "exit_back_video" command restarts the live stream; other commands are ignored.
        if (messageEvent.cmd.equals("exit_back_video")) {
            Log.d(logTag, "收到EventBus App退出回放页面");
            stopPlayback();
        }
    }

    private void postEvent(String cmd) {
        // Wraps the command type in a MessageEventP2P for other subscribers.
        EventBus.getDefault().post(new MessageEventP2P(cmd));
    }

    private void onRoundMenuClick(int pos) {
        sendMenuCommand(pos);
    }

    private synchronized void sendMenuCommand(int pos) {
        int dir;
        // Menu positions 0, 1, 2 and 3 send direction codes 2, 5, 3 and 4. Any other position
        // sends nothing.
        switch (pos) {
            case 0:
                dir = 2;
                break;
            case 1:
                dir = 5;
                break;
            case 2:
                dir = 3;
                break;
            case 3:
                dir = 4;
                break;
            default:
                return;
        }
        getPlayer().setPtzDirection(dir);
    }
}

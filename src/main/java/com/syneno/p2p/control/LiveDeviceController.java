/*
 * Wraps one peer-to-peer camera session in a process-wide controller. initialize builds the
 * instance, starts the SDK and creates the live SurfaceView; selectDevice picks the device and
 * opens the peer; playLive then starts the stream into that view. Commands to the device are JSON
 * objects with a command name and a timestamp in seconds, and they are queued on a single-thread
 * message executor only while the online flag is set. SDK events come back through onEvent, which
 * updates the online and playing flags, parses key=value payloads and passes the results to the
 * live, playback, view and file-list listeners. Recordings, snapshots and the downloaded playback
 * list go to local storage, using media-store paths when MediaStoreStorage.isAndroidQ() is true,
 * and release queues the stop-and-close on a separate disconnect executor.
 */
package com.syneno.p2p.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Toast;

import com.syneno.p2p.callback.AbstractCallback;
import com.syneno.p2p.callback.PlayerListener;
import com.syneno.p2p.callback.StateListener;
import com.syneno.p2p.callback.FileFinishListener;
import com.syneno.p2p.model.VideoData;
import com.syneno.p2p.net.NetUtils;
import com.welsania.pglive.util.DateFormatter;
import com.syneno.p2p.util.VideoListParser;

import p2p.live.sdk.core.LiveSdk;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟P2P服务进行交互和逻辑处理。使用观察者模式对底层进行封装。
 */
public class LiveDeviceController implements LiveSdk.EventCallback {
    private static final String TAG = "d";

    // 单例
    private static LiveDeviceController instance = null;

    /**
     * Returns null until initialize has run once; after that it returns the same instance, which
     * nothing here resets.
     */
    public synchronized static LiveDeviceController getInstance() {
        return instance;
    }

    /**
     * 单例模式派生对象，启动P2P服务，创建一个View。
     * <p>
     * 注意：不支持连接多个设备
     */
    public synchronized static LiveDeviceController initialize(
            Context context, String id) {
        // Only the first call builds anything: the executors and the instance are created
        // together. Later calls ignore their context and id and return the existing controller,
        // even if it was built for another id. The password handed to connect is empty.
        if (instance == null) {
            Log.i(TAG, "Initialize DisconnThreadPool");
            // Both executors are single-threaded, so the tasks on each one run one at a time in
            // the order they were submitted.
            disconnectExecutor = Executors.newSingleThreadExecutor();

            Log.i(TAG, "Initialize MessageThreadPool");
            messageExecutor = Executors.newSingleThreadExecutor();

            instance = new LiveDeviceController();
            instance.connect(context, id, "");
        }
        return instance;
    }

    /**
     * 单独的线程池,用以断开设备
     */
    private static ExecutorService disconnectExecutor;

    /**
     * 单独的线程池,用以执行数据接发
     */
    private static ExecutorService messageExecutor;

    /**
     * Each listener may be null, and every notify method checks before calling it. The live
     * listener gets connect, disconnect and commands. The playback listener also gets status, peer
     * info, stall and resume. The view listener gets only stall and resume.
     */
    private PlayerListener liveListener;
    private StateListener viewListener;
    private AbstractCallback playbackListener;
    private FileFinishListener fileListCallback;

    /**
     * The live video view is created once in connectWithHost; playLive and attachSurfaceView only
     * log while it is null.
     */
    private SurfaceView surfaceView;

    private Context context;

    private LiveSdk liveSdk;

    /**
     * Used by every device call that goes through getDeviceId and by the VideoStatus filter in
     * onEvent; only selectDevice sets it, so it is null before that.
     */
    private String deviceId;
    // 最近一次服务器连接(pgConnectSvr)的通道地址
    private String serverThroughAddress = "";
    /**
     * These flags are kept by the setters and by events, not read from the SDK. online gates every
     * outgoing message, photo and recording, and recording also needs playing.
     */
    private boolean playing;
    private boolean online;
    /**
     * The video channel index is stored so that playLive can apply it again before starting the
     * stream.
     */
    private int channel = 0;
    /**
     * Holds the last value given to setCallPhone; it also chooses the last argument that
     * startRecording passes to startRecord.
     */
    private boolean callPhone = false;

    /**
     * Uses a fixed server host; the result is false only when the first SDK initialization fails.
     */
    public boolean connect(Context context, String ID, String Pwd) {
        return connectWithHost(context, "connect.peergine.com:7781", ID, Pwd);
    }

    /**
     * Run on the disconnect executor by release: it stops audio and video first, then closes the
     * peer for the current device id.
     */
    private void disconnectDevice() {
        stopPlayback();
        liveSdk.closePeer(getDeviceId());
    }

    /**
     * Both stores are built in connectWithHost before the login result is checked, so recording,
     * photo and snapshot methods need that call to have run.
     */
    private StorageHelper localFileStore;
    private MediaStoreStorage mediaStore;

    private void notifyDisconnected() {
        if (getLiveListener() != null) {
            getLiveListener().onDisconnected();
        }
        if (getPlaybackListener() != null) {
            getPlaybackListener().onDisconnected();
        }
    }

    /**
     * Only the first call, while liveSdk is null, does any work: it registers this controller for
     * events, logs in, builds both stores and, on success, creates the live SurfaceView with a
     * name based on the current time. Later calls only replace the stored context and return true.
     * A nonzero login code shows a toast and returns false before the view is created, so
     * surfaceView stays null.
     */
    public boolean connectWithHost(
            Context context, String host, String ID, String pwd) {
        this.context = context;
        int rz = 0;
        if (null == liveSdk) {
            liveSdk = new LiveSdk();
            setLiveCallback(this);
            rz = liveSdk.initialize(ID, pwd,
                    host, "", 1, "", context);
            localFileStore = new StorageHelper(context);
            mediaStore = new MediaStoreStorage(context);

            Log.e(TAG, "LiveSdk Initialize Login iErr=" + rz);
            if (rz != 0) {
                Log.e(TAG, "LiveStart: Live.Initialize failed! iErr=" + rz);
                Toast.makeText(context, "登录服务器失败", Toast.LENGTH_LONG).show();
                return false;
            }
            // This check is only logged; the view is created either way.
            if (!p2p.live.sdk.core.SdkLibrary.isInitialized()) {
                Log.e(TAG, "initCameraView: 库还没有初始化..");
            }
            surfaceView = p2p.live.sdk.core.CameraViews.createView("view-" + System.currentTimeMillis());
        }

        return true;
    }

    private String getDeviceId() {
        return deviceId;
    }

    private void setLiveCallback(LiveSdk.EventCallback callback) {
        liveSdk.setEventCallback(callback);
    }

    /**
     * Talking turns local audio off through setAudioEnabled(false) and turns speech on; not
     * talking does the reverse.
     */
    public void setTalkMode(boolean talking) {
        setAudioEnabled(!talking);
        liveSdk.setSpeech(getDeviceId(), 0, talking);
    }

    /**
     * Builds {command, timestamp} with the timestamp in whole Unix seconds, then sends it through
     * sendJson and sendString, so it is dropped while offline.
     */
    private void sendCommand(final String command) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", command);
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);

            sendJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送指定命令
     */
    private void sendCommandWithValue(final String command, Object value) {
        // Like sendCommand, plus a value field that can be a number or a string: call_phone passes
        // 1 or 0 and sync_time passes text.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", command);
            jsonObject.put("value", value);
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);

            sendJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the message executor when called from selectDevice, so it waits behind any sends
     * already submitted.
     */
    private void connectDevice() {
        liveSdk.openPeer(getDeviceId());
    }

    @Override
    public void onEvent(String event, String data, String capID) {
        // Video status for any device other than the selected one is dropped before the switch;
        // every other event is handled whatever its capID.
        if (event.equals("VideoStatus") && !capID.equals(deviceId)) {
            // VideoStatus并且不是当前devid
            Log.w(TAG, "return !!! -> event: " + event + ";capID=" + capID + ";data=" + data + ";currentDevId="
                    + deviceId);
            return;
        }

        switch (event) {
            // The session is marked online and playing before listeners hear of the connection, so
            // sends made from onConnected pass the online check.
            case "Connect":
                /**设备建立连接*/
                setOnline(true);
                setPlaying(true);
                notifyConnected();

                break;
            // Both the login and logout events make the SDK refresh its login.
            case "Login":// service login
                liveSdk.refreshLogin();

                break;
            case "LanScanResult":
                Log.i(TAG, "event: 局域网搜索结果 = " + data);

                break;
            // Push notifications and device messages go through the same parser.
            case "Notify":// push info
            case "Message":// camera message
                handleIncomingMessage(data);
                break;
            case "ForwardAllocReply":// Alloc forward source info reprot
                Log.i(TAG, "event: 分配视频转发资源返回结果 = " + data);

                break;
            case "FileFinish":
                Log.d("FileFinish", "data:" + data);
                notifyFileFinished();
                break;
            case "Logout": // service logout
                Log.w(TAG, "event: 注销");
                liveSdk.refreshLogin();

                break;
            case "Offline":
                Log.e(TAG, "event: 离线");
                setOnline(false);
                notifyDisconnected();

                break;
            case "Reject":
                /**设备拒绝连接*/
                Log.e(TAG, "event: 设备拒绝连接");
                showToast(context, "设备拒绝连接");
                break;
            // Every peer-info payload counts as a resume first; its key=value pairs are then
            // extended with the phone's network type and SIM operator.
            case "PeerInfo":// peer info {key1=val1, ...}，传输一些网络连接相关的参数
                notifyResumed();
                Map<String, String> params = parseParams(data);
                params.put("netType", NetUtils.getNetworkType(context));
                params.put("TMobile", NetUtils.getSimOperator(context));
                // Server-connection info is only stored: its through value is kept and the case
                // ends without telling the playback listener. A later device report shows that
                // stored value as the local channel type, so that field stays empty until a server
                // report has arrived.
                if ("pgConnectSvr".equals(capID)) {
                    serverThroughAddress = params.get("through");
                    break;
                }
                String netInfo = String.format("%s;\n通道类型: %s(%s);\nP2P服务器地址: %s;\n本端登录地址: %s;\n对端登录地址: %s;\n本端通道地址: %s;\n对端通道地址: %s;\n对端私网地址: %s;\n"
                        + "本端通道类型: %s (%s).", params.get("peer"), params.get("through"), NetUtils.describeNatType(params.get("through")), params.get("proxy"),
                        params.get("addrlcl"), params.get("addrrmt"), params.get("tunnellcl"), params.get("tunnelrmt"), params.get("privatermt"),
                        serverThroughAddress, NetUtils.describeNatType(serverThroughAddress)
                );
                // A missing through value becomes an empty string before the connection type is
                // worked out.
                String connectionType = NetUtils.getConnectionType(params.get("through") == null ? "" : params.get("through"));
                if (getPlaybackListener() != null) {
                    getPlaybackListener().onPeerInfo(netInfo, connectionType);
                }

                break;
            case "VideoStatus":
                // Status is ignored while offline. The four counters must be present and numeric,
                // because Integer.valueOf fails on null or on non-numeric text.
                if (isOnline()) {
                    Map<String, String> videoStatus = parseParams(data);
                    int bitrate = Integer.valueOf(videoStatus.get("bitrate"));
                    int frmrate = Integer.valueOf(videoStatus.get("frmrate"));
                    int frmplay = Integer.valueOf(videoStatus.get("frmplay"));
                    int frmkeycount = Integer.valueOf(videoStatus.get("frmkeycount"));
                    // callback video status

                    // 格式化显示的信息内容
                    String result =
                            String.format("帧率: %s;\n码率(bps): %s;\n关键帧计数: %s;\n回放的视频文件的总帧数: %s;", videoStatus.get("frmrate"), videoStatus.get("bitrate"),
                                    videoStatus.get("frmkeycount"), videoStatus.get("frmtotal"));

                    if (getPlaybackListener() != null) {
                        getPlaybackListener().onStatus(result, bitrate, frmrate, frmplay, frmkeycount);
                    }

                    // A stall is decided only from the key-frame count and the played-frame count.
                    // For example, frmkeycount=0 with frmplay=0 reports a stall, while
                    // frmkeycount=0 with frmplay=25 reports a resume.
                    if (frmkeycount <= 0 && frmplay <= 0) {
                        notifyStalled();
                    } else {
                        if (!isOnline()) {
                            setOnline(true);
                            notifyConnected();
                        }
                        notifyResumed();
                    }
                }
                break;
            case "RecordStopVideo":
                // Only an error of "0" together with a non-null path counts as success; a missing
                // error shows as "null" in the failure toast.
                Map<String, String> stopParams = parseParams(data);
                String error = stopParams.get("error");
                // 录像文件的路径
                String path = stopParams.get("path");
                if (error != null && error.equals("0") && path != null) {
                    if (new File(path).exists()) {
                        boolean saved = true;
                        // On media-store devices the toast follows saveVideo's result; otherwise
                        // the file is only scanned and saved stays true.
                        if (MediaStoreStorage.isAndroidQ()) {
                            saved = mediaStore.saveVideo(path);
                        } else {
                            localFileStore.scanFile(path);
                        }
                        showToast(context, saved ? "录像已保存" : "保存录像失败");
                    } else {
                        Log.e(TAG, "录制结束，error=0，但手机上没有录制文件");
                    }
                } else {
                    showToast(context, "保存录像失败:" + error);
                }
                break;
        }
    }

    /**
     * 回调message或者notify数据
     */
    private void handleIncomingMessage(String data) {
        Log.d(TAG, "Message或者Notify数据接收回调:\n" + data);

        // This bare string is not JSON, so it is replaced by a full set_expand_door_power object
        // with value -1, and listeners receive it through the normal command path.
        if (data != null && data.equals("set_expand_door_power")) {
            //一点补丁
            data = "{\"command\":\"set_expand_door_power\",\"timestamp\":0,\"value\":-1,\"msg\":\"this is patch, no device message.\"}";
        }
        // Parse errors, including a missing command key, are only logged and nothing is
        // dispatched; an empty command is skipped.
        if (data != null && (data.startsWith("{") || data.startsWith("["))) {
            JSONObject jo = null;
            try {
                jo = new JSONObject(data);

                String command = jo.getString("command");
                if (!TextUtils.isEmpty(command)) {
                    dispatchCommand(command, jo);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 分发回调数据。
     *
     * @throws JSONException
     */
    private void dispatchCommand(String command, JSONObject jo) throws JSONException {
        // The live and playback listeners receive the same command and JSON object, the live
        // listener first.
        if (getLiveListener() != null) {
            // 监听live
            getLiveListener().onCommand(command, jo);
        }
        if (getPlaybackListener() != null) {
            // 监听回放,如果存在的话
            getPlaybackListener().onCommand(command, jo);
        }
    }

    /**
     * Used only to build log text.
     */
    private String formatCalendar(Calendar calendar) {
        return DateFormatter.formatCalendar(calendar);
    }

    public void syncSettings() {
        sendCommand("sync_setting");
    }

    /**
     * Names containing @ use the compact timestamp format and all other names use the underscore
     * format; a null or empty name throws at once. Every failure is a RuntimeException, which
     * getVideoList catches so that it can skip that name.
     */
    private Calendar parseDateTime(String name) throws RuntimeException {
        if (TextUtils.isEmpty(name)) {
            throw new RuntimeException("日期数据NULL");
        } else {
            if (name.contains("@")) {
                return parseTimestampName(name);
            } else {
                return parseRangeName(name);
            }
        }
    }

    /**
     * 解析录像的时间戳名称
     *
     * @param tsName 格式：yyyyMMdd-HHmmss@...
     * @throws RuntimeException
     */
    private Calendar parseTimestampName(String tsName) throws RuntimeException {
        // Only the text before the first @ is parsed, as yyyyMMdd-HHmmss in the default time zone;
        // formatName exists only for the log. A parse failure is logged and falls through to the
        // throw below.
        String tt = tsName.split("@")[0];
        Log.d(TAG, "将格式化解析：" + tt);
        try {
            Date date = new SimpleDateFormat("yyyyMMdd-HHmmss")
                    .parse(tt);
            String formatName = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss").format(date);
            Log.i(TAG, "重新格式化：" + formatName);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        throw new RuntimeException("日期数据解析错误");
    }

    /**
     * 解析以下划线分隔的日期名称，至少四段，前两段为 年-月-日 和 时-分-秒
     *
     * @throws RuntimeException
     */
    private Calendar parseRangeName(String s) throws RuntimeException {
        // Needs more than three underscore pieces, with exactly three dash parts in each of the
        // first two; otherwise it throws, and a non-numeric part throws NumberFormatException from
        // parseInt. The month is lowered by one because Calendar months start at 0, so month 5
        // becomes index 4. The milliseconds stay those of the current time, because set does not
        // clear them.
        String[] arr = s.split("_");
        if (arr.length > 3) {
            String d = arr[0];
            String t = arr[1];

            String[] ds = d.split("-");
            String[] ts = t.split("-");

            if (ds.length == 3 && ts.length == 3) {
                int year = Integer.parseInt(ds[0]);
                int mon = Integer.parseInt(ds[1]);
                int day = Integer.parseInt(ds[2]);

                int hour = Integer.parseInt(ts[0]);
                int min = Integer.parseInt(ts[1]);
                int sec = Integer.parseInt(ts[2]);

                Calendar calendar = Calendar.getInstance();
                calendar.set(year, mon - 1, day, hour, min, sec);
                String formatName = formatCalendar(calendar);
                Log.d(TAG, "formatName:" + formatName);

                return calendar;
            }
        }
        throw new RuntimeException("日期数据解析错误");
    }

    /**
     * Reached only through the task that sendString submits, so it runs on the message executor
     * rather than on the caller's thread.
     */
    private void sendRawMessage(final String message) {
        liveSdk.sendMessage(getDeviceId(),
                message);
    }

    /**
     * Fired by the FileFinish event; the listener is whichever one was last given to
     * requestVideoList.
     */
    private void notifyFileFinished() {
        if (fileListCallback != null) {
            fileListCallback.onFileFinished();
        }
    }

    private void notifyResumed() {
        if (getPlaybackListener() != null) {
            getPlaybackListener().onResumed();
        }
        if (getViewListener() != null) {
            getViewListener().onResumed();
        }
    }

    private void notifyConnected() {
        if (getLiveListener() != null) {
            getLiveListener().onConnected();
        }
        if (getPlaybackListener() != null) {
            getPlaybackListener().onConnected();
        }
    }

    private void notifyStalled() {
        if (getPlaybackListener() != null) {
            getPlaybackListener().onStalled();
        }
        if (getViewListener() != null) {
            getViewListener().onStalled();
        }
    }

    /**
     * 解析 key=value&key=value 形式的参数
     */
    public static Map<String, String> parseParams(String data) {
        // Each &-separated piece must contain =: the key is the text before the first = and the
        // value is everything after it. So "a=1&b=x=y" maps a to 1 and b to x=y, and a repeated
        // key keeps its last value. A piece without = makes substring throw.
        Map<String, String> map = new HashMap<>();
        String[] split = data.split("&");
        for (int i = 0; i < split.length; i++) {
            map.put(split[i].substring(0, split[i].indexOf("=")),
                    split[i].substring(split[i].indexOf("=") + 1));
        }
        return map;
    }

    // ==================== 对外业务方法

    /**
     * 请求下载视频回放列表文件。会覆盖旧的
     */
    public void requestVideoList(FileFinishListener callback) {
        // Stores the callback, deletes the previous local copy of the list file and asks the SDK
        // to download the device path / into it. Completion arrives later as a FileFinish event;
        // any exception here is only logged.
        fileListCallback = callback;
        StorageHelper storageHelper = new StorageHelper(context);

        try {
            String localFullFileName = storageHelper.getBackupPath(getDeviceId());
            File lf = new File(localFullFileName);
            if (lf.exists()) {
                //删除旧的
                lf.delete();
            }
            String remotePath = "/"; // 设备端路径
            Log.d(TAG, "请求下载回放列表文件...");
            liveSdk.downloadFile(getDeviceId(), localFullFileName, remotePath);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取视频文件列表,前提是能获取到文件
     * */
    @Deprecated
    public List<String> getVideoFileNames() {
        // Reads the file that requestVideoList downloaded; with no device id, or on an
        // IOException, the result is an empty list.
        List<String> list = new ArrayList<>();
        StorageHelper storageHelper = new StorageHelper(context);

        try {
            if (!TextUtils.isEmpty(getDeviceId())) {
                String localFullFileName = storageHelper.getBackupPath(getDeviceId());
                Log.d(TAG, "callback video file path=" + localFullFileName);

                list = VideoListParser.parse(localFullFileName);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Uses mode 10, the value stopStreamOn passes to stopVideo, while playLive and stopPlayback
     * use 0.
     */
    public void startPlaybackView(String deviceId, SurfaceView surfaceView) {
        liveSdk.startVideo(deviceId, 10, "", surfaceView);
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * 发送对应的字符串
     */
    private void sendString(final String data) {
        // While offline the message is dropped with a warning; nothing is kept for a later resend.
        if (isOnline()) {
            // Sends run one at a time on the message executor, so they reach the device in order.
            messageExecutor.submit(() -> sendRawMessage(data));
        } else {
            Log.w(TAG, "messageSendString: 离线");
        }
    }

    /**
     * Sent as raw JSON with enable and level fields rather than a single value field.
     */
    public void setMirror(boolean enable, int level) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "mir");
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
            jsonObject.put("enable", enable);
            jsonObject.put("level", level);
            sendString(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getMirror() {
        sendCommand("get_mirror");
    }

    /**
     * The sensors array becomes a JSON array of booleans in the same order.
     */
    public void setPirEnabled(boolean enable, int level, boolean[] sensors) {
        JSONObject js = new JSONObject();
        try {
            js.put("command", "pir");
            js.put("timestamp", System.currentTimeMillis() / 1000);
            js.put("enable", enable);
            js.put("level", level);
            js.put("sensor", new JSONArray(sensors));
            sendString(js.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 退出回放
     */
    public void exitPlayback() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "exit_back_video");
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
            sendJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every JSON command ends up here and goes on to sendString.
     */
    private void sendJson(JSONObject jsonObject) {
        String msg = jsonObject.toString();
        sendString(msg);
    }

    /**
     * 视频录制
     */
    public boolean startRecording() {
        // A second start while recording returns false without calling the SDK.
        if (recording) {
            Log.e(TAG, "已经在录制,无需重复启动录制。");
            return false;
        }

        // Recording needs both flags. The path comes from the media store or the local store,
        // chosen by the same Android Q check that RecordStopVideo uses when saving.
        if (isOnline() && isPlaying()) {
            try {
                String filePath = MediaStoreStorage.isAndroidQ() ? mediaStore.buildVideoPath() : localFileStore.buildVideoPath();

                // Only result code 0 sets recording. Any other code, an IOException while building
                // the path, or the offline case ends with recording false and a false return.
                int rzCode = liveSdk.startRecord(deviceId, filePath
                        , 0, callPhone ? 0 : -1);
                if (rzCode == 0) {
                    recording = true;
                    return true;

                } else {
                    Log.e(TAG, "启动录制错误码：" + rzCode);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            Log.e(TAG, "设备离线或者已暂停，所以不录制。");
        }
        recording = false;

        return false;
    }

    private boolean recording = false;

    /**
     * Detaches this controller from SDK events first, then queues disconnectDevice on the
     * disconnect executor. Nothing is queued when the SDK was never created or that executor has
     * been shut down. selectDevice registers the callback again.
     */
    public void release() {
        setLiveCallback(null);

        if (liveSdk != null) {
            if (!disconnectExecutor.isShutdown()) {
                disconnectExecutor.execute(this::disconnectDevice);
            }
        }
    }

    /**
     * Needs the view from connectWithHost. A query result of 0 marks the session online and
     * playing, applies the stored channel again and starts stream mode 0 into that view; otherwise
     * only the online flag is cleared.
     */
    public void playLive() {
        if (surfaceView == null) {
            Log.e(TAG, "playLive: surfaceView is null.");
            return;
        }
        if (checkDeviceOnline(deviceId)) {
            setOnline(true);
            setPlaying(true);
            liveSdk.setVideoChannel(channel);
            liveSdk.startVideo(getDeviceId(), 0, "", surfaceView);

        } else {
            // 设备未上线
            setOnline(false);
            onLiveStateChanged(true);
        }

    }

    /**
     * 设置视频通道
     *
     * @param channel 视频通道序号，从0开始。
     */
    public void setChannel(int channel) {
        // The channel is stored as well as applied so that playLive can set it again on the next
        // start.
        this.channel = channel;
        liveSdk.setVideoChannel(channel);
    }

    /**
     * 发送电话给终端
     *
     * @param callPhone 发送true就是接听电话的通知。
     */
    public void setCallPhone(boolean callPhone) {
        // Stored first, so a recording started later takes its last startRecord argument from it.
        // The device is told with 1 or 0, then audio is started or stopped, and setTalkMode
        // finally turns local audio off during a call and back on after it.
        this.callPhone = callPhone;

        sendCommandWithValue("call_phone", callPhone ? 1 : 0);
        if (callPhone) {
            // 上麦
            liveSdk.startAudio(getDeviceId(), 0, "");
        } else {
            liveSdk.stopAudio(getDeviceId(), 0);
        }

        setTalkMode(callPhone);

    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * 停止播放视频
     */
    public void stopPlayback() {
        // Clears playing before stopping audio and stream 0, so startRecording is refused from
        // here on.
        setPlaying(false);

        liveSdk.stopAudio(getDeviceId(), 0);
        liveSdk.stopVideo(getDeviceId(), 0);
    }

    public void setDisplaySize(int displaySize, int w, int h) {
        liveSdk.setDisplaySize(displaySize, w, h);
    }

    /**
     * The time-zone suffix is the raw offset in whole hours, truncated toward zero and without
     * daylight saving: +5:30 gives 5 and -3:30 gives -3, so the text reads like yyyy/MM/dd
     * HH:mm:ss 5.
     */
    public void syncTime() {// 格式如:"yyyy/MM/dd HH:mm:ss 时区"
        String tmp = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",
                Locale.getDefault()).format(new java.util.Date());
        tmp += " " + getTimezoneHours(TimeZone.getDefault());
        sendCommandWithValue("sync_time", tmp);
    }

    private long getTimezoneHours(TimeZone tz) {
        return TimeUnit.MILLISECONDS.toHours(tz.getRawOffset());
    }

    /**
     * 设置视频清晰度
     */
    public void setVideoDefinition(int mode, int width, int height) {
        // Mode, width and height are sent as separate fields beside command and timestamp.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "set_video_definition");
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);

            jsonObject.put("mode", mode);
            jsonObject.put("width", width);
            jsonObject.put("height", height);

            sendJson(jsonObject);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the playback command with play set to false.
     */
    public void pausePlayback() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "play_pause_back_video");
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
            jsonObject.put("play", false);

            sendJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放指定名称的视频。
     */
    public void playBackVideo(String name) {
        // The device receives the name unchanged in a name field.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "play_back_video");
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
            jsonObject.put("name", name);

            sendJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断设备是否在线
     */
    public boolean checkDeviceOnline(final String id) {
        // A query result of 0 counts as online and every other code as offline.
        return 0 == liveSdk.queryPeer(id);
    }

    /**
     * Creates the toast with empty text and sets the message afterwards; the duration is always
     * long.
     */
    public void showToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
        toast.setText(msg);
        toast.show();
    }

    /**
     * A view can have only one parent, so the view is detached from its old parent first.
     * removeAllViews also removes every other child of that old parent.
     */
    public void attachSurfaceView(ViewGroup parent) {
        if (surfaceView != null) {
            //清除之前的View,保证我的surface显示在前面
            if (surfaceView.getParent() != null) {
                ((ViewGroup) surfaceView.getParent()).removeAllViews();
            }
            parent.addView(surfaceView);
        } else {
            Log.e(TAG, "surface view not init.");
        }
    }

    /**
     * 调整设备镜头摇头
     */
    public synchronized void setPtzDirection(int direction) {
        // Only directions 0 through 5 are sent; any other value is ignored without a log.
        if (direction >= 0 && direction <= 5) {
            sendCommandWithValue("set_PTZ", direction);
        }
    }

    private void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 停止指定设备的视频流
     */
    public void stopStreamOn(String deviceId) {
        // Stops stream mode 10, the mode startPlaybackView starts, for the id it is given rather
        // than the selected device.
        liveSdk.stopVideo(deviceId, 10);
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * 拍照，返回快照文件路径
     */
    public String takePhoto(Context context) {
        // Returns null while offline. The path is chosen by the Android Q check, the snapshot is
        // written there, and the file is then saved to the media store or scanned. An IOException
        // is logged, and the path is still returned, or null if it was never built.
        if (!isOnline()) {
            return null;
        }

        String fileName = null;
        try {
            fileName = MediaStoreStorage.isAndroidQ() ? mediaStore.buildImagePath() : localFileStore.buildImagePath();
            liveSdk.captureSnapshot(getDeviceId(), 0, fileName);

            if (MediaStoreStorage.isAndroidQ()) {
                mediaStore.saveImage(fileName);
            } else {
                localFileStore.scanFile(fileName);
            }

            showToast(context, "已拍照");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileName;

    }

    /**
     * 刷新快照文件
     */
    public void refreshSnapshot() {
        if (!isOnline()) {
            return;
        }
        try {
            // Always writes the per-device preview file through the local store, whatever the
            // Android version, and shows no toast.
            String localFullFileName = localFileStore.getPreviewPath(getDeviceId());
            liveSdk.captureSnapshot(getDeviceId(), 0, localFullFileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both bounds are exclusive, so a video timed exactly at from or to is left out; an entry
     * whose comparison throws is logged and skipped.
     */
    public List<VideoData> getVideosBetween(Calendar from, Calendar to) {
        List<VideoData> checked = new ArrayList<>();
        List<VideoData> videoList = getVideoList();

        Log.i("Test", "搜索 start:" + formatCalendar(from));
        Log.i("Test", "搜索 end:" + formatCalendar(to));
        for (int i = 0; i < videoList.size(); i++) {
            try {
                VideoData videoData = videoList.get(i);
                if (videoData.getCalendar().after(from)
                        && videoData.getCalendar().before(to)) {
                    checked.add(videoData);
                    Log.i("Test", "选择：" + videoData.getFormatName());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return checked;
    }

    /**
     * 获得视频录像列表的详细信息
     */
    public List<VideoData> getVideoList() {
        // Each name becomes a VideoData with its parsed Calendar. Names that fail to parse are
        // logged and left out, so the result can be shorter than the file list.
        List<String> videoFileNames = getVideoFileNames();
        List<VideoData> videoList = new ArrayList<>();
        if (videoFileNames == null || videoFileNames.isEmpty()) {
            // 没有文件
        } else {
            // 获取文件列表
            for (String videoName : videoFileNames) {
                // 将格式化名称解析成一个类可用时间名称
                try {
                    videoList.add(new VideoData(videoName, parseDateTime(videoName)));

                } catch (Exception e) {
                    Log.w(TAG, e.getMessage() + ":" +videoName);
                }
            }
        }
        return videoList;
    }

    public PlayerListener getLiveListener() {
        return liveListener;
    }

    public AbstractCallback getPlaybackListener() {
        return playbackListener;
    }

    public void setPlaybackListener(AbstractCallback playbackListener) {
        this.playbackListener = playbackListener;
    }

    public void setViewListener(StateListener viewListener) {
        this.viewListener = viewListener;
    }

    public StateListener getViewListener() {
        return viewListener;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * Called by playLive when the device query fails; the body is empty, so that case only clears
     * the online flag.
     */
    private void onLiveStateChanged(boolean offline) {
        //do nothing
    }

    /**
     * The id is set before openPeer is queued, so the connect task and later sends use it.
     * Registering this controller again undoes the null set by release.
     */
    public void selectDevice(String deviceId) {
        setDeviceId(deviceId);
        messageExecutor.execute(this::connectDevice);
        setLiveCallback(this);
    }

    public void cleanSdcard() {
        sendCommand("clean_sdcard");
    }

    /**
     * Builds a new view on every call under the same fixed name, separate from the live view.
     */
    public SurfaceView getPlaybackView() {
        return p2p.live.sdk.core.CameraViews.createView("view-playback");
    }

    public void onEmptyEvent() {

    }

    /**
     * @param microPhone 麦克风
     * @param speaker 扬声器
     */
    public void setAudioMode(boolean microPhone, boolean speaker) {
        // Sets microphone and speaker separately, with 0 as the second argument like the other
        // audio calls here.
        liveSdk.setAudioState(getDeviceId(), 0, microPhone, speaker);
    }

    /**
     * 同时打开播放的声音和直播麦克风产生的声音
     *
     * @param enabled 内部会同时发送microPhone和speaker
     */
    public void setAudioEnabled(boolean enabled) {
        // setTalkMode calls this with the opposite of its talking flag.
        liveSdk.setAudioState(getDeviceId(), 0, enabled, enabled);
    }

    /**
     * 设置视频转动，设置对象播放时调用
     *
     * @param flipVertical 是否上下翻转
     * @param flipHorizontal 是否左右翻转
     */
    public void setMirrorAndFlip(boolean flipVertical, boolean flipHorizontal) {
        String verticalStatus = flipVertical ? "1" : "0";
        String horizontalStatus = flipHorizontal ? "1" : "0";
        String binary = verticalStatus + horizontalStatus;
        // Vertical is the high bit and horizontal the low bit. Vertical only gives "10" = 2,
        // horizontal only gives "01" = 1, and both give "11" = 3.
        int status = Integer.valueOf(binary, 2);

        // With neither flag set the string is "00", which gives 0.
        sendCommandWithValue("set_mirror", status);
    }

    /**
     * 设置扩展接口状态
     *
     * @param status 扩展接口数字型状态量
     */
    public void setExpandDoorPower(int status) {
        // An incoming bare set_expand_door_power string is rewritten in handleIncomingMessage into
        // this command with value -1.
        sendCommandWithValue("set_expand_door_power", status);
    }

    /**
     * Like setMirror, sent as raw JSON with enable and level fields.
     */
    public void setRecordEnabled(boolean enable, int level) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "set_record");
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
            jsonObject.put("enable", enable);
            jsonObject.put("level", level);

            sendString(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取监控分辨率
     */
    public void getVideoDefinition() {
        sendCommand("get_video_definition");
    }

    public void stopRecording() {
        // stopRecord is called only after a successful startRecording; the flag is cleared in
        // every case, so a second call does nothing.
        if (recording) {
            if (liveSdk != null) {
                liveSdk.stopRecord(getDeviceId());
            } else {
                Log.e(TAG, "myLiveSdk是null，无法停止录制。");
            }
        }
        recording = false;
    }
}

package p2p.live.sdk.core;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the P2P live SDK, which is not served: it opens no socket and contacts no host,
 * and logs every call under the tag "LiveSdk". No peer is reachable here, so a peer query answers
 * offline until the device (a test or a try) reports itself through {@link #deliver}, which hands
 * each device event to the EventCallback the app registered, as the SDK does.
 */
public class LiveSdk {
    public interface EventCallback {
        void onEvent(String event, String data, String peer);
    }

    private static final String TAG = "LiveSdk";
    private static volatile LiveSdk current;
    /** The peers whose device side said "Connect" and not since "Offline"; the engine's checks read it too. */
    private static final Set<String> connectedPeers = ConcurrentHashMap.newKeySet();
    private volatile EventCallback callback;

    public LiveSdk() {
        current = this;
    }

    /** The device's side: a "Connect" marks the peer reachable, "Offline" unreachable. */
    public static void deliver(String event, String data, String peer) {
        if ("Connect".equals(event)) connectedPeers.add(peer);
        if ("Offline".equals(event)) connectedPeers.remove(peer);
        log("event", event, data, peer);
        LiveSdk sdk = current;
        EventCallback target = sdk == null ? null : sdk.callback;
        if (target != null) target.onEvent(event, data, peer);
    }

    public static boolean isReachable(String peer) {
        return connectedPeers.contains(peer);
    }

    private static int log(String call, Object... args) {
        Log.i(TAG, call + " " + Arrays.toString(args));
        return 0;
    }

    public int initialize(String user, String password, String host, String relay, int p2pTry, String param, Context context) {
        SdkLibrary.context = context.getApplicationContext();
        return log("initialize", user, host, relay, p2pTry, param);
    }

    public void setEventCallback(EventCallback callback) {
        this.callback = callback;
        log("setEventCallback", callback);
    }

    public void refreshLogin() {
        log("refreshLogin");
    }

    public void openPeer(String peer) {
        log("openPeer", peer);
    }

    public void closePeer(String peer) {
        log("closePeer", peer);
    }

    /** 0 when the peer is reachable. */
    public int queryPeer(String peer) {
        log("queryPeer", peer);
        return isReachable(peer) ? 0 : 1;
    }

    public void sendMessage(String peer, String message) {
        log("sendMessage", peer, message);
    }

    public void setVideoChannel(int channel) {
        log("setVideoChannel", channel);
    }

    public void setDisplaySize(int mode, int width, int height) {
        log("setDisplaySize", mode, width, height);
    }

    public void startVideo(String peer, int stream, String param, SurfaceView view) {
        log("startVideo", peer, stream, param);
    }

    public void stopVideo(String peer, int stream) {
        log("stopVideo", peer, stream);
    }

    public void startAudio(String peer, int stream, String param) {
        log("startAudio", peer, stream, param);
    }

    public void stopAudio(String peer, int stream) {
        log("stopAudio", peer, stream);
    }

    public void setAudioState(String peer, int stream, boolean microphone, boolean speaker) {
        log("setAudioState", peer, stream, microphone, speaker);
    }

    public void setSpeech(String peer, int stream, boolean talking) {
        log("setSpeech", peer, stream, talking);
    }

    public int startRecord(String peer, String path, int video, int audio) {
        return log("startRecord", peer, path, video, audio);
    }

    public void stopRecord(String peer) {
        log("stopRecord", peer);
    }

    public void captureSnapshot(String peer, int stream, String path) {
        log("captureSnapshot", peer, stream, path);
    }

    /** The peer sends the file; its arrival is the device's "FileFinish" event. */
    public void downloadFile(String peer, String localPath, String remotePath) {
        log("downloadFile", peer, localPath, remotePath);
    }
}

package p2p.engine.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;

import p2p.live.sdk.core.LiveSdk;

/**
 * Stand-in for the P2P engine that checks whether devices are online: no socket, no host, every
 * call logged under "P2PEngine". Each check is answered from what the device side told the live
 * SDK stand-in (LiveSdk.isReachable): a "Connect" event for a reachable device, "Offline" for any
 * other, delivered on the main thread to the registered listener.
 */
public class P2PEngine {
    public interface EventListener {
        void onEvent(String event, String value, String peer);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private EventListener listener;
    private boolean initialized;

    private static int log(String call, Object... args) {
        Log.i("P2PEngine", call + " " + Arrays.toString(args));
        return 0;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public int initialize(String user, String password, String host, String configPath, int port, String type, Context context) {
        initialized = true;
        return log("initialize", user, host, configPath, port, type);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int check(String peer) {
        String event = LiveSdk.isReachable(peer) ? "Connect" : "Offline";
        handler.post(() -> {
            if (listener != null) listener.onEvent(event, "", peer);
        });
        return log("check", peer);
    }

    public void disconnect(String peer) {
        log("disconnect", peer);
    }

    public void update() {
        log("update");
    }

    public void clean() {
        initialized = false;
        log("clean");
    }
}

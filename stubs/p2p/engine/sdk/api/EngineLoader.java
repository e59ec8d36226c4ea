package p2p.engine.sdk.api;

import android.content.Context;
import android.util.Log;

/** Stand-in for the P2P engine's native library loader: nothing native to load here. */
public class EngineLoader {
    private static volatile boolean loaded;

    public static boolean isLoaded() {
        return loaded;
    }

    public static void load(Context context) {
        Log.i("P2PEngine", "load");
        loaded = true;
    }
}
